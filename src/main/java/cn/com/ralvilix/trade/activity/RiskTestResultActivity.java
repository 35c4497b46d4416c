/*
 * Shows the risk-test result and lets the user take the test again. The result fragment is added
 * under tag "main", and onRetest puts the questionnaire over it on the back stack. A finished test
 * opens the sign flow with request code 180. If signing returns RESULT_OK, the questionnaire is
 * popped to reveal the result; any other outcome is passed to the caller and the activity
 * finishes.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignActivityLauncher;
import cn.com.ralvilix.trade.risktest.RiskTestFragment;
import cn.com.ralvilix.trade.risktest.RiskTestResultFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class RiskTestResultActivity extends LoginRequiredActivity implements RiskTestFragment.FragmentListener, RiskTestResultFragment.OnResultListener2 {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // This guard checks the "main" tag rather than the container.
            if (fragmentManager.findFragmentByTag("main") == null) {
                final Fragment fragment = new RiskTestResultFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().add(R.id.container, fragment, "main").commit();
            }
        }
    }

    @Override
    public final void onRetest() {
        final Fragment fragment = new RiskTestFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        fragment.setArguments(bundle);
        // Goes on the back stack so that popBackStack in onActivityResult or onQuestionnaireFailed
        // returns to the result fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onResultReady() {
        toolBar.setTitle(getString(R.string.riskTest));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super still receives every result, but only request 180 is handled here. That code is
        // the one onRiskTestFinished passes to the sign screen.
        if (requestCode == 180) {
            if (resultCode == RESULT_OK) {
                getSupportFragmentManager().popBackStack();
                return;
            }
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final void onQuestionnaireShown() {
        toolBar.setTitle(getString(R.string.riskTest));
    }

    @Override
    public final void onQuestionnaireFailed() {
        // Drops the questionnaire and shows the result fragment again.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onRiskTestFinished(final ArrayList<TradeTip> strings) {
        // Passes the tips from the finished test to the sign screen; onActivityResult waits for
        // request code 180.
        SignActivityLauncher.startSign(this, loginType, strings, 180, false, null, null);
    }
}
