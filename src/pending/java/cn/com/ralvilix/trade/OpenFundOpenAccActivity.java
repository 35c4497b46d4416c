/*
 * Walks the user through the steps needed before a fund can be traded: signing the fund
 * account-opening agreement, then opening the fund account. Each step is included only when the
 * FundInfo from the intent asks for it. onCreate builds the ordered step list, and showCurrentStep
 * puts the fragment for stepIndex in the container. Each completion callback moves to the next
 * step, and when the index reaches the end of the list the activity finishes with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.trade.fund.FundInfo;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.trade.business.econtract.InvestConfirmFragment;
import cn.com.ralvilix.trade.business.econtract.OpenFundAccountFragment;
import cn.com.ralvilix.trade.business.econtract.SignFundAccAgrFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class OpenFundOpenAccActivity extends BaseActivity2 implements ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener, OpenFundAccountFragment.AccountListener {
    private CommonToolBar toolBar;
    private boolean needOpenAccount;
    private boolean needAgreement;
    private FundInfo fundInfo;
    /**
     * Position in steps; saved in onSaveInstanceState and restored in onCreate, so a recreated
     * activity resumes at the same step.
     */
    private int stepIndex = 0;
    /**
     * Ordered step keys, rebuilt from the intent on every onCreate; when both are needed, the
     * agreement comes before account opening.
     */
    private List<String> steps = new ArrayList<>();
    private String taCode;
    private String taName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        fundInfo = getIntent().getParcelableExtra("fundInfo");
        taCode = getIntent().getStringExtra("taCode");
        taName = getIntent().getStringExtra("taName");
        if (savedInstanceState != null) {
            stepIndex = savedInstanceState.getInt("stepIndex", 0);
        }
        // Without FundInfo a message is shown and the activity closes before any step is built.
        if (fundInfo == null) {
            DialogHelper dialogHelper = DialogFactory.create(this);
            dialogHelper.showMessage("没有指定信息");
            finish();
            return;
        } else {
            if (fundInfo.needsAgreement()) {
                needAgreement = true;
            }
            if (fundInfo.needsOpenAccount()) {
                needOpenAccount = true;
            }
            // Example: both flags set gives steps ["openaccountagr", "openAcc"]; only
            // needsOpenAccount set gives ["openAcc"].
            if (needAgreement) {
                steps.add("openaccountagr");
            }
            if (needOpenAccount) {
                steps.add("openAcc");
            }
        }
    }

    /**
     * Moves to the next step or, once past the last one, finishes with RESULT_OK. Example: with
     * two steps, finishing the agreement makes stepIndex 1 and shows the account form. Finishing
     * that makes it 2, equal to the size, and closes the activity.
     */
    private void advanceStep() {
        stepIndex++;
        if (stepIndex == steps.size()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showCurrentStep();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stepIndex", stepIndex);
    }

    @Override
    public final void setToolbarTitle(final String title) {
        if (this.toolBar != null) {
            this.toolBar.setTitle(title);
        }
    }

    @Override
    public final void setRightButtonVisible(final boolean visible) {
        if (visible) {
            showToolbarButton(toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    /**
     * Puts the fragment for the current step in the container; an index past the list shows
     * nothing. The agreement fragment gets the sign function number from FundInfo, and the account
     * form gets the TA code and name from the intent.
     */
    private void showCurrentStep() {
        if (stepIndex < steps.size()) {
            switch (steps.get(stepIndex)) {
                case "openaccountagr":
                    Fragment signFundAccAgrFragment = new SignFundAccAgrFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putInt("code", 1);
                    bundle.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
                    bundle.putString("buttonText", getString(R.string.signText));
                    bundle.putString("title", getString(R.string.fundOpenAccPro));
                    bundle.putString("signFuncno", fundInfo.signFuncno);
                    signFundAccAgrFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, signFundAccAgrFragment, "").commitAllowingStateLoss();
                    break;
                case "openAcc":
                    Fragment protocolAsAccountFragment = new OpenFundAccountFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putString("tacode", taCode);
                    bundle.putString("taname", taName);
                    protocolAsAccountFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, protocolAsAccountFragment, "").commitAllowingStateLoss();
                    break;
            }
        }
    }


    /**
     * Shows the current step only when the container is empty, so a fragment restored after
     * recreation is not replaced.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loggedIn) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current == null) {
            showCurrentStep();
        }
    }

    /**
     * The right button refreshes a ContentFragment or submits an InvestConfirmFragment; other
     * fragments get only the base handling.
     */
    @Override
    protected final void onRightButtonClick() {
        super.onRightButtonClick();
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof ContentFragment) {
            ((ContentFragment) currentFragment).refreshContent();
        } else if (currentFragment instanceof InvestConfirmFragment) {
            ((InvestConfirmFragment) currentFragment).submitConfirm();
        }
    }

    @Override
    public final void onFundListUpdated() {

    }

    @Override
    public final void updateTitleForOpenAccount() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.openAccountApply));
        }
    }

    /**
     * Signing the agreement and finishing a step both call advanceStep, so either callback moves
     * the flow forward by one.
     */
    @Override
    public final void onSignCompleted() {
        advanceStep();
    }

    @Override
    public final void onStepFinished(int signId) {
        advanceStep();
    }
}
