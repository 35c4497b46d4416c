/*
 * Walks the user through the ordered steps for signing one product, passed in as a FundDetail
 * extra. onCreate turns the product's fields into need* flags and builds stepKeys from them in a
 * fixed order; curStep indexes stepKeys. showStep turns that index into a step-bar position, and
 * doStep picks the page or network request for the key. Each step's completion callback calls
 * advanceStep, which finishes with RESULT_OK after the last key. curStep and the step bar's
 * visibility are saved in onSaveInstanceState and restored in onCreate, and the risk test and
 * investor confirmation share one step-bar position.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.customer.FundDetail;
import cn.com.ralvilix.model.trade.customer.FundSignCheckModel;
import cn.com.ralvilix.model.trade.customer.RiskMatchModel;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.econtract.InvestConfirmFragment;
import cn.com.ralvilix.trade.business.econtract.NetSignNoticeFragment;
import cn.com.ralvilix.trade.business.econtract.OpenFundAccountFragment;
import cn.com.ralvilix.trade.business.econtract.RiskAnnounceFragment;
import cn.com.ralvilix.trade.business.econtract.SignEContractFragment;
import cn.com.ralvilix.trade.business.econtract.SignFundAccAgrFragment;
import cn.com.ralvilix.trade.business.econtract.SignYDSFragment;
import cn.com.ralvilix.trade.rightset.QuestionnaireFragment;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.StepBar;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public class EContractSignActivity extends LoginRequiredActivity implements MessageDialogFragment.MessageResultListener, FundSignCheckModel.FundSignCallback, RiskMatchModel.RiskMatchCallback, ContentFragment.ContentFragmentListener, IndexSelectListener, InvestConfirmFragment.InvestConfirmListener, OpenFundAccountFragment.OpenFundAccountFragListener, SignEContractFragment.SignEContractListener, AbsQuestionnaireFragment.QuestionnaireListener {
    /**
     * Required: onCreate finishes the activity when the extra is missing, and the steps later read
     * ofCode, taCode and taName from it.
     */
    private FundDetail econtractSignInfo;
    private String netAddr;

    private CommonToolBar toolbar;
    private StepBar stepBar;
    /**
     * Shows the toasts and message dialogs for both network requests.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    private FundSignCheckModel openAccountRequest;
    private RiskMatchModel riskTestRequest;

    /**
     * An index into stepKeys, not a step-bar position; advanceStep changes it only after showStep
     * for the next index has returned normally.
     */
    private int curStep = 0;
    /**
     * The order of this list is the order the steps are shown; each key occurs at most once.
     */
    private List<String> stepKeys = new ArrayList<>();

    private boolean needOpenAccount = false;
    private boolean needYds = false;
    private boolean needRiskTest = false;
    private boolean needInvestConfirm = false;
    private boolean needEcontract = false;
    private boolean needRiskAnnounce = false;
    //风险测试步骤在stepKeys中的位置，没有该步骤时为-1
    private int riskTestIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_econsign_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        stepBar = findViewById(R.id.stepBar);
        econtractSignInfo = (FundDetail) getIntent().getSerializableExtra("econtractSignInfo");

        if (econtractSignInfo == null) {
            dialogHelper.toastMsg(this, "没有指定产品信息");
            finish();
            return;
        }
        netAddr = getIntent().getStringExtra("netAddr");

        // When isQs is "1" no flag is set and stepKeys stays empty: steps is 0, the bar is hidden,
        // and onResume's showStep(0) reaches doStep, which returns at once and leaves the
        // container empty.
        final String isQs = econtractSignInfo.isQs;
        if (isQs == null || !isQs.equals("1")) {
            final String isKh = econtractSignInfo.isKh;
            if (isKh != null && isKh.equals("0"))
                needOpenAccount = true;

            // A null dzheType leaves needYds false; any value other than "1" sets it.
            final String dzheType = econtractSignInfo.dzheType;
            if (dzheType != null && !dzheType.equals("1")) {
                needYds = true;
            }

            // Type "0" adds only the investor confirmation, and only when riskType is not "0". Any
            // other type, null included, adds both the risk test and the confirmation, so
            // needRiskTest always implies needInvestConfirm.
            final String type = econtractSignInfo.type;
            if (type != null && type.equals("0")) {
                final String riskType = econtractSignInfo.riskType;
                if (riskType == null || !riskType.equals("0"))
                    needInvestConfirm = true;
            } else {
                needRiskTest = true;
                needInvestConfirm = true;
            }
            // Whenever isQs is not "1", the risk announcement and the e-contract are always the
            // last two steps.
            needRiskAnnounce = true;
            needEcontract = true;
        }

        if (needYds) {
            stepKeys.add("yds");
        }
        if (needOpenAccount) {
            stepKeys.add("openaccount");
        }
        if (needRiskTest) {
            stepKeys.add("risktest");
        }
        if (needInvestConfirm) {
            stepKeys.add("investconfirm");
        }
        if (needRiskAnnounce) {
            stepKeys.add("riskAnnounce");
        }
        if (needEcontract) {
            stepKeys.add("econtract");
        }

        // With keys yds, openaccount, risktest, investconfirm, riskAnnounce and econtract, the
        // search stops at index 2.
        if (needRiskTest) {
            for(int i = 0,size = stepKeys.size() ; i < size;i++){
                String value = stepKeys.get(i);
                if(value != null && value.equals("risktest")){
                    riskTestIndex = i;
                    break;
                }
            }
        }

        //风险测试与投资确认在进度条中合占一步
        final int steps;
        // Taking the six keys above, the bar shows 5 positions because risktest and investconfirm
        // share one.
        if (needRiskTest && needInvestConfirm)
            steps = stepKeys.size() - 1;
        else
            steps = stepKeys.size();

        // With one step or none the bar is hidden, because a single position shows no progress.
        if (steps > 1) {
            stepBar.setTotalStep(steps);
        }else{
            stepBar.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            curStep = savedInstanceState.getInt("curStep", 0);
            // Uses the same mapping as showStep: with riskTestIndex 2, a saved curStep of 3 puts
            // the bar at position 2.
            stepBar.setCurStep(riskTestIndex != -1 && curStep > riskTestIndex ? curStep - 1 : curStep);

            // Defaults to VISIBLE when nothing was saved; only the three View constants are
            // applied, and any other value leaves the bar as it is.
            int stepBarVisibility = savedInstanceState.getInt("stepBarVisibility", View.VISIBLE);

            switch (stepBarVisibility) {
                case View.VISIBLE:
                    stepBar.setVisibility(View.VISIBLE);
                    break;
                case View.INVISIBLE:
                    stepBar.setVisibility(View.INVISIBLE);
                    break;
                case View.GONE:
                    stepBar.setVisibility(View.GONE);
                    break;
                default:
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted)
            return;

        // A fragment already in the container, such as one restored after recreation, is left
        // alone; otherwise the page for the saved or initial curStep is shown.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showStep(curStep);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curStep", curStep);
        outState.putInt("stepBarVisibility", stepBar.getVisibility());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, finding SignEContractFragment means the net-sign notice on
        // top of it was just popped, so its bar, blank right slot and saved title are put back.
        final Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (curFragment instanceof SignEContractFragment) {
            stepBar.setVisibility(View.VISIBLE);
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
            toolbar.setTitle(pendingTitle);
        }
    }

    private void showStep(int step) {
        // With riskTestIndex 2, step 4 (riskAnnounce) maps to bar position 3, while steps 2 and 3
        // both map to position 2.
        int curStep = step;
        //风险测试之后的步骤在进度条中前移一位
        if(riskTestIndex != -1 && curStep > riskTestIndex) {
            curStep--;
        }

        stepBar.setCurStep(curStep);
        stepBar.setVisibility(View.VISIBLE);
        // doStep gets the unshifted index, because it looks the key up in stepKeys.
        doStep(step);
    }

    private void doStep(int step) {
        // 根据当前步骤key, 显示不同的页面

        //已经完成最后一个页面
        if (step >= stepKeys.size()) {
            return;
        }
        final String stepKey = stepKeys.get(step);
        // The key is first mapped to a number and then to an action; an unknown key keeps -1, and
        // nothing is shown.
        int stepFlag = -1;

        switch (stepKey){
            case "yds" : stepFlag = 0; break;
            case "openaccount" : stepFlag = 1; break;
            case "risktest" : stepFlag = 2; break;
            case "investconfirm" : stepFlag  = 3; break;
            case "riskAnnounce" : stepFlag  = 4; break;
            case "econtract" : stepFlag  = 5; break;
            default:break;
        }

        switch (stepFlag) {
            case 0:
                showYdsFragment();
                break;

            case 1:
                // This step starts a request instead of a page; onFundAccountResult chooses the
                // page once the model answers.
                startOpenAccountRequest();
                break;

            case 2:
                showRiskTest();
                break;

            case 3:
                // The confirmation page is not shown here: the risk-match query runs first, and
                // the page appears when showInvestConfirm is called back.
                startRiskTestRequest();
                break;

            case 4:
                showRiskAnnounce();
                break;

            case 5:
                showEconSign();
                break;

            default:
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {
        // Every step page goes through here: the right slot is cleared, and the replace is not put
        // on the back stack, so back does not walk back through the earlier steps.
        toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void advanceStep() {
        // Finishing happens only when the next index equals the list size: with 3 keys, curStep 2
        // gives 3 and ends the activity with RESULT_OK.
        int nextStep = curStep + 1;
        if (nextStep == stepKeys.size()) {
            // 已经是最后一步了，则结束Activity
            setResult(RESULT_OK);
            finish();
        } else {
            // 未到最后一步, 进入到下一步
            try {
                // curStep is assigned after showStep, so an exception thrown while showing the
                // next page is swallowed and leaves curStep on the current step.
                showStep(nextStep);
                curStep = nextStep;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        //出现在查看协议界面,继续后续的操作
        if (index == 1) {
            // Any other index moves on to the next step.
            showOpenFundAccount();
        } else {
            advanceStep();
        }
    }

    private void showYdsFragment() {
        final Fragment fragment = new SignYDSFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("ofCode", econtractSignInfo.ofCode);
        data.putString("signSucTip", getString(R.string.signEydsSucTip));
        data.putString("buttonText", getString(R.string.signText));
        data.putString("extraInfo", getString(R.string.signEydsTip));
        data.putString("title", getString(R.string.eyds));
        fragment.setArguments(data);
        replaceFragment(fragment);
    }

    // 开户部分

    private void startOpenAccountRequest() {
        // Without a legacy account no request is sent and the flow stays on this step.
        AccountInfo legacyAccount = AccountManager.getLegacyPage(loginType);
        if (legacyAccount == null)
            return;
        openAccountRequest = new FundSignCheckModel(this);
        openAccountRequest.checkFundSign(legacyAccount);
    }

    @Override
    public final void onOpenAccountError(ErrorKind errorKind) {
        dialogHelper.toastNetError(this, errorKind);
    }

    @Override
    public final void onOpenAccountMessage(String msg) {
        // The dialog uses what=1; onOkClicked ignores it, so closing the message does not change
        // the step.
        dialogHelper.showMessageDialog(null, msg, null, this, 1);
    }

    @Override
    public final void onFundAccountResult(boolean result) {
        if (!result) {
            // 未签署开户承诺函
            final Fragment fragment = new SignFundAccAgrFragment();
            final Bundle data = new Bundle();
            data.putSerializable("loginType", loginType);
            // Apart from the texts, these arguments are fixed values that the agreement page
            // receives unchanged.
            data.putInt("code", 1);
            data.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
            data.putString("buttonText", getString(R.string.signText));
            data.putString("title", getString(R.string.fundOpenAccPro));
            data.putString("signFuncno", "tc_mfuncno=1400&tc_sfuncno=296");
            fragment.setArguments(data);
            replaceFragment(fragment);
        } else {
            showOpenFundAccount();
        }
    }

    private void showOpenFundAccount() {
        // Reached from onFundAccountResult(true) or after the agreement's continue (index 1); the
        // bar is hidden while the account form is up.
        stepBar.setVisibility(View.GONE);
        final Fragment fragment = new OpenFundAccountFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("tacode", econtractSignInfo.taCode);
        data.putString("taname", econtractSignInfo.taName);
        fragment.setArguments(data);
        replaceFragment(fragment);
    }

    @Override
    public final void onPageReady() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.openAccountApply));
        }
    }

    @Override
    public final void onAccountOpenDone() {
        // Opening the account completes the openaccount step.
        advanceStep();
    }

    // 风险测试部分

    private void showRiskTest() {
        // The bar is hidden during the questionnaire and shown again by showInvestConfirm.
        stepBar.setVisibility(View.GONE);
        replaceFragment(QuestionnaireFragment.newInstance(loginType, "answer", null, null, null));
    }

    @Override
    public final void onQuestionnaireShown() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.riskTest));
        }
    }

    @Override
    public final void onQuestionnaireFailed() {
        // A failed questionnaire still moves on, to the confirmation step that follows the risk
        // test in stepKeys.
        advanceStep();
    }

    private void startRiskTestRequest() {
        final AccountInfo legacyAccount = AccountManager.getLegacyPage(loginType);
        if (legacyAccount == null)
            return;
        riskTestRequest = new RiskMatchModel(this);
        riskTestRequest.queryRiskMatch(legacyAccount, econtractSignInfo.ofCode, econtractSignInfo.taCode);
    }

    @Override
    public final void onRiskTestError(ErrorKind errorKind) {
        dialogHelper.toastNetError(this, errorKind);
    }

    @Override
    public final void onRiskTestMessage(String msg) {
        dialogHelper.showMessageDialog(null, msg, null, this, 1);
    }

    @Override
    public final void onRiskTestClosed() {
        // Closing the risk-match result moves past the confirmation step without showing its page.
        advanceStep();
    }

    //投资者风险承受能力告知书页面。
    @Override
    public final void showInvestConfirm(String fxpys, String khqrs) {
        stepBar.setVisibility(View.VISIBLE);
        final Fragment fragment = new InvestConfirmFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("khqrs", khqrs);
        data.putString("fxpys", fxpys);
        fragment.setArguments(data);
        replaceFragment(fragment);
    }

    @Override
    public final void onRiskRead() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.investConfirm));
        }
    }

    @Override
    public final void onInvestConfirmReady() {
        // The confirmation page gets the RIGHT1 text button that onToolbarAction uses for the
        // text-size update.
        addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
    }

    @Override
    public final void onConfirmed() {
        advanceStep();
    }

    // 电子合同部分

    private void showRiskAnnounce() {
        final Fragment fragment = new RiskAnnounceFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("ofCode", econtractSignInfo.ofCode);
        data.putString("title", getString(R.string.riskAnnounce));
        fragment.setArguments(data);
        replaceFragment(fragment);
    }

    private void showEconSign() {
        final Fragment f = new SignEContractFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("ofCode", econtractSignInfo.ofCode);
        data.putString("signSucTip", getString(R.string.signEconSucTip));
        data.putString("title", getString(R.string.econtract));
        data.putString("buttonText", getString(R.string.signText));
        data.putString("netAddr", netAddr);
        f.setArguments(data);
        replaceFragment(f);
    }

    @Override
    public final void onNetSignClick() {
        stepBar.setVisibility(View.GONE);
        // Added over the e-contract page with a back-stack entry, instead of through
        // replaceFragment, so back returns to that page and onBackPressed restores it.
        final Fragment contract = new NetSignNoticeFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putString("ofCode", econtractSignInfo.ofCode);
        contract.setArguments(data);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, contract).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Holds the last title set while the e-contract page was current; it is null until
     * setToolbarTitle runs on that page.
     */
    private String pendingTitle;

    @Override
    public final void setRightButtonVisible(boolean isVisible) {
        if (isVisible)
            addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
        else
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
    }

    @Override
    public final void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }

        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignEContractFragment) {
            // 记录电子合同页的标题，返回该页时恢复
            pendingTitle = title;
        }
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        final Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // InvestConfirmFragment is tested only after ContentFragment, so its own updateTextSize is
        // used only when it is not a ContentFragment.
        if (curFragment instanceof ContentFragment) {
            ((ContentFragment) curFragment).updateTextSize();
        } else if (curFragment instanceof InvestConfirmFragment) {
            ((InvestConfirmFragment) curFragment).updateTextSize();
        }
    }

    @Override
    public final void onOkClicked(int what) {
    }
}
