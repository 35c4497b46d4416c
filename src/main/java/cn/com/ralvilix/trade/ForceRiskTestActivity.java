/*
 * Hosts the forced risk questionnaire for one login type and reports the outcome through the
 * activity result. Once the inherited pendingCheck is set, onResume installs a RiskTestFragment,
 * and the fragment's listener calls drive the rest. A finished test opens
 * ForceRiskResultNoticeActivity, whose result is passed straight back. A failed questionnaire
 * shows the finish tips from the RiskTipInfo extra and then ends with RESULT_OK, and backing out
 * asks first and ends with RESULT_CANCELED.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.RiskTipInfo;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.trade.risktest.RiskTestFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class ForceRiskTestActivity extends AuthCheckActivity implements ConfirmDialogFragment.ConfirmCallback,
                                                                        MessageDialogFragment.MessageResultListener,
        RiskTestFragment.FragmentListener {

    /**
     * Dialog ids: 1 is the quit confirmation from onBackPressed, and 3 is the finish-tip dialog
     * from onQuestionnaireFailed.
     */
    protected InteractivePageHost dialogs = Interactives.forActivity(this);

    protected RiskTipInfo testEntity;

    protected CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        // May be null when the caller sent no testEntity; onQuestionnaireFailed then finishes
        // without a dialog.
        testEntity = getIntent().getParcelableExtra("testEntity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is added only after pendingCheck has been set. Until then the container
        // stays empty.
        if (!pendingCheck) {
            return;
        }
        // Looking the fragment up first means a second onResume, or a restored fragment, is not
        // replaced by a fresh questionnaire.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new RiskTestFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the notice activity's result is handled: RESULT_OK is forwarded, and every other
        // code becomes RESULT_CANCELED.
        if (requestCode == ForceRiskResultNoticeActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onQuestionnaireShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.riskTest));
        }
    }

    @Override
    public final void onQuestionnaireFailed() {
        String title = null, tips = null;
        if (testEntity != null) {
            title = testEntity.fcFinishTitle;
            tips = testEntity.fcFinishTips;
        }
        // Example: an fcFinishTitle shows the confirm dialog with id 3, and its OK reaches
        // onOkClicked(3), which finishes with RESULT_OK. With no title, the same result is set at
        // once.
        if (title != null) {
            dialogs.showConfirmCode(title, tips, null, 3);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfirm(int id) {
        // Id 1 is the quit dialog, so confirming it abandons the test.
        if (id == 1) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onRiskTestFinished(ArrayList<TradeTip> signlist) {
        ForceRiskResultNoticeActivity.launch(this, signlist,loginType);
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly; the activity ends only if this dialog is confirmed.
        dialogs.showConfirmDialog(getString(R.string.quitTest), getString(R.string.rzrqQuitTestTip), null, null, 1);
    }


    @Override
    public final void onOkClicked(int which) {
        if (which == 3) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCancel(int id) {
    }
}
