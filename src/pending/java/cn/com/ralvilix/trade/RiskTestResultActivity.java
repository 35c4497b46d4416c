/*
 * Shows the risk test result and lets the user retake the test on top of it. onResume adds the
 * result fragment under the tag "main". openRiskTest replaces it with the test fragment on the
 * back stack, and submitted answers open the rights setup screen with request code 180. A
 * successful return pops back to the result, while any other outcome is passed on to this
 * activity's caller.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.risk.RightSetItem;
import cn.com.ralvilix.trade.risktest.RiskTestFragment;
import cn.com.ralvilix.trade.risktest.RiskTestResultFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class RiskTestResultActivity extends BaseActivity2 implements RiskTestFragment.RiskTestListener,
        RiskTestResultFragment.RiskTestResultListener {
    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK (-1) from rights setup pops the test fragment so the result shows again; any
        // other code finishes this activity with that same code.
        if (requestCode == 180) {
            if (resultCode == -1) {
                getSupportFragmentManager().popBackStack();
            } else {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "main" tag check keeps repeated resumes from adding a second result fragment.
        if (loginReady && getSupportFragmentManager().findFragmentByTag("main") == null) {
            Fragment riskTestResultFragment = new RiskTestResultFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            riskTestResultFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, riskTestResultFragment, "main").commit();
        }
    }

    @Override
    public final void showRiskTestTitle() {
        toolBar.setTitle(getString(R.string.riskTest));
    }

    @Override
    public final void onRiskItemsSubmitted(ArrayList<RightSetItem> rightSetItems) {
        TradeNavigator.openRightSet(this, rightSetItems, 180, false);
    }

    @Override
    public final void onBackRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void showResultTitle() {
        toolBar.setTitle(getString(R.string.riskTest));
    }

    @Override
    public final void openRiskTest() {
        Fragment riskFragment = new RiskTestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        riskFragment.setArguments(bundle);
        // Putting the test on the back stack is what lets onBackRequested and a successful rights
        // setup return to the result fragment; commitAllowingStateLoss also allows this call after
        // the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, riskFragment, "").addToBackStack(null).commitAllowingStateLoss();
    }
}
