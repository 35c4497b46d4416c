/*
 * Runs a contract-related fund flow as an ordered list of steps chosen from the "param" map in the
 * starting intent. onCreate turns the map's flags into stepKeys, then shows a WizardFragment when
 * there is more than one step, or shows the single step directly. Step fragments report back
 * through the listener methods: onStepDone advances stepIndex and finishes with RESULT_OK after
 * the last step. Contract, agreement and account screens are stacked over the current step with
 * showStep and are popped by the custom onBackPressed. stepIndex is the only state saved across
 * recreation.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;

import cn.galvizo.gui.base.BasePage;
import com.sytenia.stock.BaseActivity;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跟合同有关的全流程都在这里完成
 */
public class SignEContractActivity extends BaseActivity implements
        OpenAccountStep.OpenAccountListener,
        FundConfirmStep.FundConfirmListener,
        WizardFragment.WizardListener,
        InvestRiskStep.InvestRiskListener,
        EContractStep.EContractListener,
        YdsStep.YdsListener {

    // 步骤标题
    private static HashMap<String, String> stepTitles = new HashMap<String, String>();

    // 跳转者传进来的参数
    private HashMap<String, String> params;

    // 当前处理的步骤索引下标
    private int stepIndex = 0;
    /**
     * Keys are added in a fixed order: yds, openaccount, risktest, investconfirm, econtract.
     * stepIndex points into this list, and the wizard titles follow the same order.
     */
    private List<String> stepKeys = new ArrayList<String>();

    /**
     * These flags are set only from params in onCreate, and each one queues one step.
     */
    private boolean needOpenAccount = false;
    private boolean needYds = false;
    private boolean needRiskTest = false;
    private boolean needInvestConfirm = false;
    private boolean needEcontract = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flow state is rebuilt on every start. When savedInstanceState is non-null, stepIndex is
        // restored from it and the restored fragments are kept.
        if (savedInstanceState != null) {
            stepIndex = savedInstanceState.getInt("stepIndex", 0);
        }
        {
            // With no param extra every flag stays false, stepKeys stays empty and nothing is
            // shown.
            params=(HashMap<String, String>) getIntent().getSerializableExtra("param");
            {
                if (null != params) {
                    String isqs = params.get("isqs");
                    // isqs equal to "1" skips every flag, so no step is queued.
                    if (null != isqs && isqs.equals("1")){
                    }else{
                        String iskh = params.get("iskh");
                        if (null != iskh && iskh.equals("0")) {
                            needOpenAccount = true;
                        }

                        // 1 - 电子签名约定书未鉴权
                        String dzhetype = params.get("dzhetype");
                        if (null != dzhetype && dzhetype.equals("1")) {
                            needYds = true;
                        }
                        // type "0" skips the risk test and queues investconfirm unless risktype is
                        // "0". Any other type, null included, queues both. For example, iskh "0"
                        // with type "1" gives openaccount, risktest, investconfirm, econtract.
                        String type = params.get("type");
                        if (null != type && type.equals("0")) {
                            String riskType = params.get("risktype");
                            if (null != riskType && riskType.equals("0")) {
                                needInvestConfirm = false;
                            } else {
                                needInvestConfirm = true;
                            }
                        } else {
                            needRiskTest = true;

                            // 风险测评后必须签名
                            needInvestConfirm = true;
                        }
                        // econtract is queued whenever params is present and isqs is not "1".
                        needEcontract = true;
                    }
                }

                // 按需增加流程步骤
                if (needYds) {
                    stepKeys.add("yds");
                    // stepTitles is static, so all instances share it, and each put writes the
                    // same text for its key.
                    stepTitles.put("yds", "电子签名约定书");
                }

                if (needOpenAccount) {
                    stepKeys.add("openaccount");
                    stepTitles.put("openaccount", "基金账户开户");
                }

                if (needRiskTest) {
                    stepKeys.add("risktest");
                    stepTitles.put("risktest", "风险承受能力测评");
                }

                if (needInvestConfirm) {
                    stepKeys.add("investconfirm");
                    stepTitles.put("investconfirm", "签署客户投资确认书");
                }

                if (needEcontract) {
                    stepKeys.add("econtract");
                    stepTitles.put("econtract", "签署电子合同");
                }

                // 多于一个步骤时，就显示WizardFragment组件
                int stepCount = stepKeys.size();
                // Four steps, for example, produce a wizard that starts at curStep = stepIndex
                // with all titles. The tag "wizard" is what goNextStep and onBackPressed look up
                // later.
                if (savedInstanceState == null && stepCount > 1) {
                    WizardFragment wizard = new WizardFragment();
                    Bundle bunlde = new Bundle();
                    bunlde.putInt("curStep", stepIndex);
                    bunlde.putStringArrayList("showContent", getStepTitles());
                    wizard.setArguments(bunlde);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, wizard, "wizard")
                            .commit();
                }

                // 显示当前步骤
                else if (savedInstanceState == null && stepCount > 0 && stepIndex <= stepCount - 1) {
                    // With exactly one step, such as type "0" with risktype "0", the econtract
                    // step is shown at once with no wizard.
                    showCurrentStep();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stepIndex", stepIndex);
    }

    /**
     * 显示到当前应处理的步骤
     */
    private void showCurrentStep() {
        // stepIndex must be within stepKeys here, otherwise get throws.
        String key = stepKeys.get(stepIndex);
        androidx.fragment.app.Fragment frg = null;

        // 约定书
        if (key.equals("yds")) {
            // androidx adds no anonymous fragment class: a step's onNext tells onStepDone (goNextStep).
            frg = new YdsStep();
        }

        // 开户
        else if (key.equals("openaccount")) {
            frg = new OpenAccountStep();
        }

        // 风险承受能力测评
        else if (key.equals("risktest")) {
            frg = new RiskTestStep();
        }

        // 签署投资确认书
        else if (key.equals("investconfirm")) {
            // params is non-null here, because investconfirm is only queued after params was read.
            String ofCode = params.get("ofcode");
            String taCode = params.get("tacode");
            FundConfirmStep fg = new FundConfirmStep();

            Bundle bundle = new Bundle();
            bundle.putString("ofCode", ofCode);
            bundle.putString("taCode", taCode);
            fg.setArguments(bundle);
            frg = fg;
        }

        // 电子合同
        else if (key.equals("econtract")) {
            String ofCode = params != null ? params.get("ofcode") : null;
            EContractStep step = new EContractStep();
            frg = step;
            Bundle bundle = new Bundle();
            bundle.putString("ofCode", ofCode);
            step.setArguments(bundle);
        }

        if (frg != null) {
            // 设置对应的标题
            ((WizardStep)frg).setTitle(stepTitles.get(key));
            showStep(frg, key, "wizard");
        }
    }

    /**
     * 显示流程的某一个步骤
     */
    private void showStep(androidx.fragment.app.Fragment frg, String name, String stack) {
        // The first screen is added without a back stack entry. Any later screen replaces the
        // current one and is pushed under the given stack name, which may be null, so back
        // restores the screen beneath.
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.Fragment tmp = fm.findFragmentById(R.id.container);
        if (tmp != null) {
            fm.beginTransaction()
                    .replace(R.id.container, frg, name)
                    .addToBackStack(stack)
                    .commit();
        } else {
            fm.beginTransaction()
                    .add(R.id.container, frg, name)
                    .commit();
        }
    }

    /**
     * 执行下一步
     */
    final void goNextStep() {
        // stepCount is read before the back press, which leaves the current step screen (when it
        // has a back stack entry) before the index moves.
        int stepCount = stepKeys.size();
        // The pop goes through this class's own onBackPressed, so it follows the same routing as a
        // user back press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
        }
        stepIndex++;

        // Finishes with RESULT_OK only when stepIndex lands exactly on stepCount. With three
        // steps, stepIndex 2 becomes 3 and the activity finishes. With no steps, stepIndex becomes
        // 1, which never equals 0, so nothing happens.
        if (stepCount <= 0 || stepIndex > stepCount - 1) {
            if (stepIndex == stepCount) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // 切换步骤
            WizardFragment wizard = (WizardFragment)getSupportFragmentManager().findFragmentByTag("wizard");
            if (wizard != null) {
                wizard.setCurrentStep(stepIndex);
            }
        }
    }

    /**
     * 获取所有的标题文字
     */
    private ArrayList<String> getStepTitles() {
        // Titles come in stepKeys order, so they match the wizard's step positions.
        ArrayList<String> titles = new ArrayList<String>();
        int stepCount = stepKeys.size();
        for (int i = 0; i < stepCount; i++) {
            String key = stepKeys.get(i);
            titles.add(stepTitles.get(key));
        }
        return titles;
    }

    /**
     * 显示开户组件
     */
    final void showOpenAccount() {
        // tacode and taname are null when params is missing. The form is pushed over the current
        // step under the tag oaccount.
        String taCode = params != null ? params.get("tacode") : null;
        String taName = params != null ? params.get("taname") : null;
        OpenAccountFragment oaFragment = new OpenAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taCode", taCode);
        bundle.putString("taName", taName);
        oaFragment.setArguments(bundle);

        showStep(oaFragment, "oaccount", null);
    }

    @Override
    public void onOpenAccountChecked(boolean checked) {
        // true为普通开户
        // false为自助开户，需要做额外的处理
        if (checked) {
            showOpenAccount();
        } else {
            // Self-service opening first shows an agreement screen fed with its content and sign
            // query strings. Signing shows a notice whose confirm opens the account form, while
            // cancel or error backs out through onBackPressed.
            AgreementStep agStep = new AgreementStep();
            agStep.setListener(new AgreementStep.Listener(){

                @Override
                public void onContractSigned() {
                    BasePage.showAlert("提示", "开放式基金自助开户协议签署已提交。", "确定", new BasePage.DialogCallback(){
                        @Override
                        public void onConfirm() {
                            showOpenAccount();
                        }
                    }, SignEContractActivity.this);
                }

                @Override
                public void onContractCancelled() {
                    // 取消开户申请
                    SignEContractActivity.this.onBackPressed();
                }

                @Override
                public void onContractError() {
                    // 取消开户申请
                    SignEContractActivity.this.onBackPressed();
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("getContentParam", "TC_MFUNCNO=500&TC_SFUNCNO=295");
            bundle.putString("signParam", "TC_MFUNCNO=500&TC_SFUNCNO=296");
            agStep.setArguments(bundle);
            titleBar.getTitleTV().setText("基金自助开户协议");
            showStep(agStep,"zzxy",null);
        }
    }

    @Override
    public void showContract(final int index, String type, String title, String content, String webAddr) {
        // 显示一个合同页面
        ContractFragment frg = new ContractFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainTitle", title);
        bundle.putString("type", type);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("webAddr", webAddr);
        frg.setArguments(bundle);
        // onConfirm pops the contract screen first, so the container holds the screen beneath.
        // Only if that is an EContractStep is its answer under key index + 1 set to true.
        frg.listener = new ContractFragment.ContractListener() {
            @Override
            public void onConfirm() {
                onBackPressed();
                // 设置勾选框的状态
                androidx.fragment.app.Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
                if (frag instanceof EContractStep) {
                    ((EContractStep) frag).answers.put(index + 1, true);
                }
            }
        };
        showStep(frg, "econtractcontent", null);
    }

    @Override
    public void showYdsContract(String type, String title, String content, String webAddr) {
        // 显示一个合同页面
        ContractFragment frg = new ContractFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainTitle", "电子签名约定书");
        bundle.putString("type", type);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("webAddr", webAddr);
        frg.setArguments(bundle);
        frg.setArguments(bundle);
        // After popping, a YdsStep in the container is told to confirmSign, and any other fragment
        // is left alone.
        frg.listener = new ContractFragment.ContractListener() {
            @Override
            public void onConfirm() {
                onBackPressed();

                // 执行电子签名授权
                androidx.fragment.app.Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
                if (frag instanceof YdsStep) {
                    ((YdsStep) frag).confirmSign();
                }
            }
        };

        // Pushed with no fragment tag under the back stack name "yds".
        showStep(frg, null, "yds");
    }

    @Override
    public void onStepDone() {
        goNextStep();
    }

    @Override
    public void onStepRefresh() {
        // The current step is rebuilt as a new fragment and shown over the existing one.
        showCurrentStep();
    }

    @Override
    public void showInvestConfirmBook(String content) {
        // 签署投资确认书
        ContractFragment frag = new ContractFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainTitle", "签署客户投资确认书");
        bundle.putString("type", "T");
        bundle.putString("title", null);
        bundle.putString("content", content);
        bundle.putString("webAddr", null);
        frag.setArguments(bundle);
        // Confirming pops the book screen and then advances, and goNextStep may pop once more if
        // back stack entries remain.
        frag.listener = new ContractFragment.ContractListener() {
            @Override
            public void onConfirm() {
                onBackPressed();
                goNextStep();
            }
        };
        showStep(frag, null, "showkhqrs");
    }

    @Override
    public void showFundConfirm(String fxpys, String khqrs) {
        // 风险承担能力测评
        InvestRiskStep irStep = new InvestRiskStep();
        Bundle bundle = new Bundle();
        bundle.putString("fxpys", fxpys);
        bundle.putString("khqrs", khqrs);
        irStep.setArguments(bundle);
        // The risk screen receives both texts and is tagged investconfirm, but it is not a queued
        // step, so stepIndex does not move.
        showStep(irStep, "investconfirm", null);
    }

    @Override
    public void onBackPressed() {
        // 对不同的页面都处理回退效果
        androidx.fragment.app.Fragment tmp = getSupportFragmentManager().findFragmentById(R.id.container);
        // With an empty container the press is ignored. Agreement, account-form and risk screens
        // are popped through the fragment manager. The wizard cancels the flow, and any other
        // screen uses the default handling.
        if (tmp != null) {
            // addToBackStack::back
            if (tmp instanceof AgreementStep
                    || tmp instanceof OpenAccountFragment
                    || tmp instanceof InvestRiskStep) {
                getSupportFragmentManager().popBackStack(null, 1);
            }

            // wizard::exit
            else if (tmp instanceof WizardFragment) {
                setResult(RESULT_CANCELED);
                finish();
            }

            else {
                super.onBackPressed();
            }
        }
    }
}
