/*
 * Walks a fund through the account steps it still needs before trading. From the FundInfo in the
 * intent it builds an ordered list of step keys: an agreement-signing step when the smart account
 * is pending, and an account-opening step when it is a smart account. It then shows the fragment
 * for the step at stepIndex in the single container. Each finished step calls back through
 * onIndexSelected or onAccountOpenDone, and both advance the index; passing the last step ends the
 * activity with RESULT_OK. Only stepIndex is saved across recreation, and the step list is rebuilt
 * from the intent in onCreate.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.trade.fund2.FundInfo;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.econtract.InvestConfirmFragment;
import cn.com.ralvilix.trade.business.econtract.OpenFundAccountFragment;
import cn.com.ralvilix.trade.business.econtract.SignFundAccAgrFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

public class OpenFundOpenAccActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener, IndexSelectListener,
        OpenFundAccountFragment.OpenFundAccountFragListener {

    private FundInfo fundInfo;

    private String taCode;
    private String taName;

    /**
     * Ordered step keys, built once in onCreate; showCurrentStep switches on these exact strings,
     * so a key added here needs a matching case there.
     */
    private List<String> steps = new ArrayList<>();
    private boolean needOpenAccount;
    private boolean needAccountAgreement;

    /**
     * Position in steps, restored from the saved bundle so a recreated activity resumes at the
     * same step; it is only used while it stays below steps.size().
     */
    private int stepIndex = 0;

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index is read back before the step list is rebuilt; the list itself is not saved, so
        // the index only lines up because the steps are derived from the same fundInfo flags each
        // time.
        if (savedInstanceState != null) {
            stepIndex = savedInstanceState.getInt("stepIndex", 0);
        }
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        fundInfo = getIntent().getParcelableExtra("fundInfo");
        taCode = getIntent().getStringExtra("taCode");
        taName = getIntent().getStringExtra("taName");

        // Without a fund there are no steps to build, so the activity shows a message and closes
        // before fundInfo is dereferenced.
        if (fundInfo == null) {
            Interactives.forActivity(this).showMessage("没有指定信息");
            finish();
            return;
        }

        // Both flags can be true, giving two steps with signing first; if neither is true, steps
        // stays empty and showCurrentStep shows nothing.
        if (fundInfo.isSmartAccountPending()) {
            needAccountAgreement = true;
        }
        if (fundInfo.isSmartAccount()) {
            needOpenAccount = true;
        }

        if (needAccountAgreement) {
            steps.add("openaccountagr");
        }
        if (needOpenAccount) {
            steps.add("openAcc");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is shown until the inherited loginStarted flag is set.
        if (!loginStarted) {
            return;
        }

        // Only an empty container gets a fragment, so a fragment already present is not replaced
        // on every resume.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == contentFragment) {
            showCurrentStep();
        }
    }

    private void showCurrentStep() {
        // Guards against an empty list, or an index already at the end, for example when neither
        // flag was set.
        if (stepIndex >= steps.size()) {
            return;
        }
        String step = steps.get(stepIndex);
        switch (step) {
            case "openaccountagr": {
                showSignAgreementFragment();
                break;
            }
            case "openAcc": {
                showOpenAccountFragment();
            }
            default:
                break;
        }
    }

    private void showSignAgreementFragment() {
        Fragment fragment = new SignFundAccAgrFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);

        // Arguments read by SignFundAccAgrFragment: the sign function number comes from the fund,
        // and the texts come from string resources.
        args.putInt("code", 1);
        args.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
        args.putString("buttonText", getString(R.string.signText));
        args.putString("title", getString(R.string.fundOpenAccPro));
        args.putString("signFuncno", fundInfo.signFuncNo);
        fragment.setArguments(args);
        // replace without a back stack entry swaps out the previous step's fragment; the
        // state-loss commit lets this run even after instance state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").commitAllowingStateLoss();
    }

    private void showOpenAccountFragment() {
        Fragment fragment = new OpenFundAccountFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);

        // TA code and name are passed through as they came in the intent extras and are null if
        // the caller did not set them.
        args.putString("tacode", taCode);
        args.putString("taname", taName);

        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stepIndex", stepIndex);
    }

    @Override
    public final void onIndexSelected(int index) {
        // The index argument is ignored, so any selection from the current step counts as
        // finishing it.
        advanceStep();
    }

    /**
     * Shared by both step callbacks. Example with two steps: index 0 becomes 1 and the
     * open-account fragment is shown; then 1 becomes 2, which equals size, so the activity
     * finishes with RESULT_OK.
     */
    private void advanceStep() {
        stepIndex++;
        if (stepIndex == steps.size()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showCurrentStep();
        }
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        // Hiding writes empty text with a null listener into the RIGHT1 slot rather than removing
        // the slot.
        if (visible) {
            addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void setToolbarTitle(String title) {
        if (null != toolBar) {
            toolBar.setTitle(title);
        }
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // The text size action is forwarded to whichever of the two fragment types fills the
        // container; any other fragment gets nothing.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (contentFragment instanceof ContentFragment) {
            ContentFragment fragment = (ContentFragment) contentFragment;
            fragment.updateTextSize();
        } else if (contentFragment instanceof InvestConfirmFragment) {
            InvestConfirmFragment fragment = (InvestConfirmFragment) contentFragment;
            fragment.updateTextSize();
        }
    }

    @Override
    public final void onPageReady() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.openAccountApply));
        }
    }

    @Override
    public final void onAccountOpenDone() {
        advanceStep();
    }
}
