/*
 * Runs a multi-step signing flow for the product whose EConSignInfo comes in the intent. onCreate
 * turns the product's flags into an ordered list of step codes, and showStep turns each code into
 * either a fragment in the container or a query whose listener this activity is. Each fragment's
 * completion callback calls nextStep, which shows the next code or returns RESULT_OK and finishes
 * once the list runs out. currentStep is saved across recreation, and onResume shows it only when
 * logged in and the container is empty. The step bar counts risk test and invest confirm as one
 * position, so bar positions after the risk test shift down by one.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.model.trade.business.econtract.EConSignInfo;
import cn.com.ralvilix.model.trade.business.econtract.RiskMatchQuery;
import cn.com.ralvilix.model.trade.business.econtract.SignFundProQuery;
import cn.com.ralvilix.model.session.LoginState;
import cn.com.ralvilix.model.session.RequestSender;
import cn.com.ralvilix.model.session.StockInfo;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.interactive.InteractiveHandler;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.interactive.MessageDialogFragment;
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

import com.talvirex.net.NetResponse;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class EContractSignActivity extends BaseActivity2 implements SignFundProQuery.SignFundProListener,
        RiskMatchQuery.RiskMatchListener, MessageDialogFragment.MessageDialogListener, ContentFragment.ContentListener,
        SignAgreementFragment.SignAgreementListener, InvestConfirmFragment.InvestConfirmListener,
        OpenFundAccountFragment.OpenFundAccountListener, SignEContractFragment.SignEContractListener,
        AbsQuestionnaireFragment.QuestionnaireListener {
    private CommonToolBar toolbar;
    private String title;
    private StepBar stepBar;

    /**
     * Shared by every toast, message dialog and network error shown from this activity.
     */
    private InteractiveHandler interactiveHandler = new InteractiveViewHelperImpl();

    /**
     * Index into steps, not the step bar position; saved and restored under "curStep".
     */
    private int currentStep = 0;
    /**
     * Ordered step codes, each matched by one case in showStep; its size is where nextStep stops
     * and finishes.
     */
    private List<String> steps = new ArrayList<>();
    private boolean needOpenAccount = false;
    private boolean needYds = false;
    private boolean needRiskTest = false;
    private boolean needInvestConfirm = false;
    private boolean needEContract = false;
    private boolean needRiskAnnounce = false;

    /**
     * Position of "risktest" in steps, or -1 when there is no risk test; showStep and the restore
     * path use it to shift later bar positions down by one.
     */
    private int riskTestStepIndex = -1;

    private EConSignInfo signInfo;
    private String netAddr;

    private SignFundProQuery signFundProQuery;
    private RiskMatchQuery riskMatchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_econsign_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
        stepBar = (StepBar) findViewById(R.id.stepBar);
        signInfo = (EConSignInfo) getIntent().getSerializableExtra("econtractSignInfo");
        // Without product info there is nothing to sign, so the activity closes after a toast and
        // none of the fields below are set.
        if (signInfo == null) {
            interactiveHandler.showToast(this, "没有指定产品信息");
            finish();
        } else {
            netAddr = getIntent().getStringExtra("netAddr");

            // When signFlag is "1" every need flag stays false, steps stays empty, and showStep
            // adds no fragment.
            boolean isSignedEyds = "1".equals(signInfo.signFlag);
            if (!isSignedEyds) {
                //尚未开户
                if ("0".equals(signInfo.openAccountFlag)) {
                    needOpenAccount = true;
                }
                //尚未签约电子业务申请表
                if (signInfo.ydsFlag != null && !"1".equals(signInfo.ydsFlag)) {
                    needYds = true;
                }
                // Type "0" asks only for invest confirm, unless investConfirmFlag is exactly "0";
                // any other type asks for both risk test and invest confirm.
                if ("0".equals(signInfo.type)) {
                    //产品不要求做风险测评了
                    if (signInfo.investConfirmFlag == null || !"0".equals(signInfo.investConfirmFlag)) {
                        needInvestConfirm = true;
                    }
                } else {
                    needRiskTest = true;
                    needInvestConfirm = true;
                }
                needRiskAnnounce = true;
                needEContract = true;
            }

            // The order of these adds is the order of the flow: yds, openaccount, risktest,
            // investconfirm, riskAnnounce, econtract.
            if (needYds) {
                steps.add("yds");
            }
            if (needOpenAccount) {
                steps.add("openaccount");
            }
            if (needRiskTest) {
                steps.add("risktest");
            }
            if (needInvestConfirm) {
                steps.add("investconfirm");
            }
            if (needRiskAnnounce) {
                steps.add("riskAnnounce");
            }
            if (needEContract) {
                steps.add("econtract");
            }

            // Example: with every flag set, steps is [yds, openaccount, risktest, investconfirm,
            // riskAnnounce, econtract] and the loop sets riskTestStepIndex to 2.
            if (needRiskTest) {
                final int count = steps.size();
                for (int i = 0; i < count; i++) {
                    final String step = steps.get(i);
                    if (step != null && step.equals("risktest")) {
                        riskTestStepIndex = i;
                        break;
                    }
                }
            }

            // risk test and invest confirm share one step on the step bar
            int totalStep = steps.size();
            // Continuing the example, six codes give five bar positions; a flow with only one bar
            // position hides the bar.
            if (needRiskTest && needInvestConfirm) {
                totalStep--;
            }
            if (totalStep > 1) {
                stepBar.setTotalStep(totalStep);
            } else {
                stepBar.setVisibility(View.GONE);
            }

            // Example: a saved currentStep of 3 (investconfirm) with riskTestStepIndex 2 restores
            // bar position 2, the same one the risk test used.
            if (savedInstanceState != null) {
                currentStep = savedInstanceState.getInt("curStep", 0);
                int restoredBarStep = currentStep;
                if (riskTestStepIndex != -1 && restoredBarStep > riskTestStepIndex) {
                    restoredBarStep--;
                }
                stepBar.setCurStep(restoredBarStep);
                // Only the three View constants are matched; any other saved value leaves the
                // visibility set above.
                switch (savedInstanceState.getInt("stepBarVisibility", View.VISIBLE)) {
                    case View.VISIBLE:
                        stepBar.setVisibility(View.VISIBLE);
                        break;
                    case View.INVISIBLE:
                        stepBar.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        stepBar.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLogin comes from BaseActivity2; a fragment restored by the fragment manager keeps the
        // container non-null, so the current step is not shown a second time.
        if (isLogin) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                showStep(currentStep);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curStep", currentStep);
        // Saved because the bar's visibility depends on which step or overlay was on screen, not
        // on currentStep alone.
        outState.putInt("stepBarVisibility", stepBar.getVisibility());
    }

    @Override
    public final void onContentDone() {
        nextStep();
    }

    @Override
    public final void onOpenAccountTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.openAccountApply));
        }
    }

    @Override
    public final void onRiskTestTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.riskTest));
        }
    }

    @Override
    public final void onOpenAccountDone() {
        nextStep();
    }

    @Override
    public final void onInvestConfirmTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.investConfirm));
        }
    }

    @Override
    public final void showRightButton() {
        addRefreshButton(toolbar, CommonToolBar.ToolBarButton.RIGHT1);
    }

    @Override
    public final void onInvestConfirmDone() {
        nextStep();
    }

    /**
     * Added on top with a back stack entry, so back returns to the fragment underneath;
     * commitAllowingStateLoss lets the commit go through even after state is saved. onBackPressed
     * restores the bar if that fragment is SignEContractFragment.
     */
    @Override
    public final void showNetSignNotice() {
        stepBar.setVisibility(View.GONE);
        final Fragment fragment = new NetSignNoticeFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putString("ofCode", signInfo.ofCode);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void showInvestConfirm(String khqrs, String fxpys) {
        // Shows the bar again, since the risktest step hides it.
        stepBar.setVisibility(View.VISIBLE);
        final Fragment fragment = new InvestConfirmFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putString("khqrs", fxpys);
        bundle.putString("fxpys", khqrs);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public final void onAgreementSigned() {
        nextStep();
    }

    @Override
    public final void onSubStepDone(int subID) {
        // Sub step 1 leads to the fund account opening page instead of advancing; any other id
        // moves to the next step.
        switch (subID) {
            case 1:
                showOpenFundAccount();
                break;
            default:
                nextStep();
                break;
        }
    }

    @Override
    public final void onFundOpenAccountResult(boolean needOpenFundAccount) {
        // When no fund account has to be opened, the fund account agreement is shown for signing
        // with code 1; otherwise the opening form comes first.
        if (!needOpenFundAccount) {
            final Fragment fragment = new SignFundAccAgrFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putInt("code", 1);
            bundle.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
            bundle.putString("buttonText", getString(R.string.signText));
            bundle.putString("title", getString(R.string.fundOpenAccPro));
            bundle.putString("signFuncno", "tc_mfuncno=1400&tc_sfuncno=296");
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            showOpenFundAccount();
        }
    }

    @Override
    public final void onShowMessage(String message) {
        // Messages and errors both use the same dialog, with this activity as listener and dialog
        // id 1.
        interactiveHandler.showMessageDialog(null, message, null, this, 1);
    }

    @Override
    public final void onShowError(String errorMsg) {
        interactiveHandler.showMessageDialog(null, errorMsg, null, this, 1);
    }

    @Override
    public final void onSignFinished() {
    }

    @Override
    protected final void onRefreshContent() {
        super.onRefreshContent();

        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only these two fragment types reload their data; any other fragment gets just the base
        // class refresh.
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).refresh();
        } else if (fragment instanceof InvestConfirmFragment) {
            ((InvestConfirmFragment) fragment).refresh();
        }
    }

    @Override
    public final void onNetResponse(NetResponse response) {
        interactiveHandler.showNetError(this, response);
    }

    @Override
    public final void onNetError(NetResponse response) {
        interactiveHandler.showNetError(this, response);
    }

    @Override
    public final void onTitleUpdate(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        // The title is remembered only while the contract fragment is in the container, so
        // onBackPressed can put it back after a notice stacked above it is popped.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignEContractFragment) {
            this.title = title;
        }
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (visible) {
            addRefreshButton(toolbar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            // Empty text and a null listener take the refresh button off the toolbar.
            toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onStepChange(int index) {

    }

    @Override
    public void onBackPressed() {
        // super pops the back stack first, so the lookup below sees the fragment that is now on
        // top. If that is the contract fragment, the bar, button and title it had are put back.
        super.onBackPressed();
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SignEContractFragment) {
            stepBar.setVisibility(View.VISIBLE);
            toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
            toolbar.setTitle(title);
        }
    }

    /**
     * Example: with five codes and currentStep 4, nextStep is 5, equal to the size, so the flow
     * ends with RESULT_OK. currentStep changes only after showStep returns without an exception.
     */
    private void nextStep() {
        final int nextStep = currentStep + 1;
        if (nextStep == steps.size()) {
            setResult(RESULT_OK);
            finish();
        } else {
            try {
                showStep(nextStep);
                currentStep = nextStep;
            } catch (Exception e) {
            }
        }
    }

    private void showStep(int step) {
        int realStep = step;
        // Example with riskTestStepIndex 2: steps 0 to 2 map to bar positions 0 to 2, step 3 also
        // maps to 2, and step 5 maps to 4.
        if (riskTestStepIndex != -1 && realStep > riskTestStepIndex) {
            realStep--;
        }
        stepBar.setCurStep(realStep);
        stepBar.setVisibility(View.VISIBLE);
        // An empty list or an out-of-range step only updates the bar and shows no fragment.
        if (step < steps.size()) {
            final String code = steps.get(step);
            switch (code) {
                case "yds": {
                    final Fragment fragment = new SignYDSFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putString("ofCode", signInfo.ofCode);
                    bundle.putString("signSucTip", getString(R.string.signEydsSucTip));
                    bundle.putString("buttonText", getString(R.string.signText));
                    bundle.putString("extraInfo", getString(R.string.signEydsTip));
                    bundle.putString("title", getString(R.string.eyds));
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    break;
                }
                case "openaccount": {
                    // With no StockInfo for this loginType nothing is sent and no fragment is
                    // shown for this step.
                    final StockInfo stockInfo = LoginState.getStockInfo(loginType);
                    if (stockInfo != null) {
                        signFundProQuery = new SignFundProQuery(this);
                        final SignFundProQuery query = signFundProQuery;
                        final String accCode = stockInfo != null ? stockInfo.comUrl : "";
                        final String cached = PhoneNumUtil.getCache(accCode);
                        // A non-empty cached value is handed to the query's onCacheLoaded after
                        // 500 ms on a Handler, and the break skips the request below.
                        if (cached != null && cached.length() > 0) {
                            // deliver the cached result instead of querying again
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query.onCacheLoaded(cached);
                                }
                            }, 500L);
                            break;
                        }
                        // The query, built with this activity as its listener, receives the
                        // response.
                        RequestSender.send("querySignFundPro", "tc_mfuncno=1400&tc_sfuncno=294&" + accCode, query);
                    }
                    break;
                }
                case "risktest": {
                    // The questionnaire hides the bar; its position is shared with the invest
                    // confirm step that follows.
                    stepBar.setVisibility(View.GONE);
                    showFragment(QuestionnaireFragment.newInstance(loginType, "answer", null, null, null));
                    break;
                }
                case "investconfirm": {
                    final StockInfo stockInfo = LoginState.getStockInfo(loginType);
                    if (stockInfo != null) {
                        // Same cache-or-request pattern as openaccount, with the request also
                        // carrying the product's ofCode and taCode.
                        riskMatchQuery = new RiskMatchQuery(this);
                        final RiskMatchQuery query = riskMatchQuery;
                        final String ofCode = signInfo.ofCode;
                        final String taCode = signInfo.taCode;
                        final String accCode = stockInfo != null ? stockInfo.comUrl : "";
                        final String cached = PhoneNumUtil.getCache(accCode);
                        if (cached != null && cached.length() > 0) {
                            // deliver the cached result instead of querying again
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query.onCacheLoaded(cached);
                                }
                            }, 500L);
                            break;
                        }
                        RequestSender.send("queryRiskMatch",
                                "tc_mfuncno=1400&tc_sfuncno=244&" + accCode + "&logkind=1&ofcode=" + ofCode + "&tacode="
                                + taCode, query);
                    }
                    break;
                }
                case "riskAnnounce": {
                    final Fragment fragment = new RiskAnnounceFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putString("ofCode", signInfo.ofCode);
                    bundle.putString("title", getString(R.string.riskAnnounce));
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    break;
                }
                case "econtract": {
                    final Fragment fragment = new SignEContractFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putString("ofCode", signInfo.ofCode);
                    bundle.putString("signSucTip", getString(R.string.signEconSucTip));
                    bundle.putString("title", getString(R.string.econtract));
                    bundle.putString("buttonText", getString(R.string.signText));
                    // netAddr is the intent extra read in onCreate and may be null if the caller
                    // did not set it.
                    bundle.putString("netAddr", netAddr);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    break;
                }
            }
        }
    }

    private void showOpenFundAccount() {
        // Hides the bar because fund account opening is a sub step inside openaccount, not a
        // position of its own.
        stepBar.setVisibility(View.GONE);
        final Fragment fragment = new OpenFundAccountFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putString("tacode", signInfo.taCode);
        bundle.putString("taname", signInfo.taName);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // Every new step starts with the refresh button cleared; fragments that want it ask for it
        // through showRightButton or setRightButtonVisible.
        toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        // Replace with no back stack entry removes the previous step's fragment, so back does not
        // return to an earlier step.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
