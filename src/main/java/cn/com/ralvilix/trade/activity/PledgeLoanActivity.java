/*
 * Runs the pledge-loan trade flow with one activity instance per function, chosen by the
 * "Function" intent extra (default "main"), whose fragment sits in R.id.container. onCreate picks
 * a scrolling layout for "main" and registers a lifecycle callback: whenever a fragment with a new
 * "Function" argument resumes, the callback rebuilds the toolbar title, menu or contract tabs and
 * records that function in currentFunction. onResume adds the first fragment once loginStarted is
 * set. Fragment callbacks either push a borrow-step fragment onto this activity's back stack or
 * start another PledgeLoanActivity with request code 4. onActivityResult for that code then
 * decides whether this instance finishes as well.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeBusinessType;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.pledgeloan.BorrowConfirmFragment;
import cn.com.ralvilix.trade.pledgeloan.BorrowPledgeFragment;
import cn.com.ralvilix.trade.pledgeloan.BorrowResultFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanBorrowFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanInteractionListener;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanMainFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanOrderDetailFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanOrderQueryFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanPointsListFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanRightFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanComplementaryFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractDetailFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractExistFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractFinishFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractListener;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.SegmentTabs;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PledgeLoanActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener,
        IndexSelectListener, PledgeLoanOrderQueryFragment.OnOrderClickItemListener, PledgeLoanRightFragment.FraListener,
        PledgeLoanContractDetailFragment.ContractDetailListener, PledgeLoanContractListener,
        PledgeLoanInteractionListener, AbsQuestionnaireFragment.QuestionnaireListener, TabLayout.OnTabSelectedListener {
    /**
     * Function this instance was started for; it is not changed after onCreate.
     */
    private String function;
    private ViewStub toolbarStub;
    private View toolbarView;
    private TextView titleView;
    private TextView menuView;
    /**
     * Function of the last resumed fragment, read by the menu click, the back key and the toolbar
     * switch; null until the first fragment resumes.
     */
    private String currentFunction;
    /**
     * Only set when the contract segment toolbar is the one inflated.
     */
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        function = it.getStringExtra("Function");
        // Only a missing extra becomes "main". An empty string gets the plain layout, and
        // createFragment returns null for it, so no fragment is added.
        if (function == null) {
            function = "main";
        }
        switch (function) {
            case "main": {
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            }
            default: {
                setContentView(R.layout.flexible_toolbar_activity);
                break;
            }
        }
        toolbarStub = (ViewStub)findViewById(R.id.toolbarStub);
        // Switch the toolbar whenever a fragment for another function comes up
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment fra) {
                String targetFunction = fra.getArguments().getString("Function");
                if ((targetFunction != null) && (currentFunction != targetFunction)) {
                    // Stored before the switch because the menu click handler and onBackPressed
                    // read it later.
                    currentFunction = targetFunction;
                    switch (currentFunction) {
                        case "main":
                        // Grouped with default, so any unlisted function also shows the main title
                        // and the business-intro menu.
                        default:
                            showToolbarWithMenu(getString(R.string.pledgeloan_name), getString(R.string.pledgeloan_busiintro));
                            break;
                        case "borrow":
                            showToolbarWithMenu(getString(R.string.borrowMoney), null);
                            break;
                        case "borrowPledge":
                            showToolbarWithMenu("选择质押股票", null);
                            break;
                        case "borrowConfirm":
                            showToolbarWithMenu("借钱确认", null);
                            break;
                        case "borrowResult":
                            showToolbarWithMenu("借钱结果", null);
                            break;
                        case "contractsExist":
                            // The contract pair uses tabs: "contractsExist" marks tab 0 and
                            // "contractsFinish" marks tab 1.
                            showContractTabs(0);
                            break;
                        case "contractsFinish":
                            showContractTabs(1);
                            break;
                        case "contractDetail":
                            showSimpleToolbar(getString(R.string.pledgeloan_contract_detail));
                            break;
                        case "complementary":
                            showSimpleToolbar(getString(R.string.pledgeloan_complementary_detail));
                            break;
                        case "rights":
                            showSimpleToolbar(getString(R.string.rightManage));
                            break;
                        case "orders":
                            showSimpleToolbar(getString(R.string.pledgeloan_order));
                            break;
                        case "ordersDetail":
                            showSimpleToolbar(getString(R.string.pledgeloan_order_detail));
                            break;
                        case "points":
                            showToolbarWithMenu(getString(R.string.pledgeloan_points), getString(R.string.pledgeloan_points_rule));
                            break;
                    }
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loginStarted) {
            Fragment fra = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fra == null) {
                fra = createFragment(function);
                if (fra != null) {
                    Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("Function", function);
                    bundle.putSerializable("loginType", loginType);
                    fra.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container, fra).commit();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is used by startFunctionActivity for every child instance.
        if (requestCode == 4) {
            // Result code 1 (the first user code, distinct from RESULT_OK and RESULT_CANCELED)
            // closes this instance too and passes the same code up. A chain of nested instances
            // therefore unwinds together.
            if (resultCode == 1) {
                setResult(resultCode);
                finish();
            } else {
                // For other codes the outcome depends on the screen showing: a contract detail
                // closes on RESULT_OK and passes it on, and a borrow screen closes when the child
                // was cancelled. Anything else stays open.
                Fragment target = getSupportFragmentManager().findFragmentById(R.id.container);
                if (target instanceof PledgeLoanContractDetailFragment) {
                    if (resultCode == Activity.RESULT_OK) {
                        setResult(resultCode);
                        finish();
                    }
                } else if (target instanceof PledgeLoanBorrowFragment) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Hands the business type to TradeNavigator.gotoCommonFunction with this instance's loginType.
     */
    private void showNotice(TradeBusinessType type) {
        TradeNavigator.gotoCommonFunction(this, loginType, type);
    }

    /**
     * Whichever show method runs first decides the inflated layout for the life of the activity;
     * later calls only update the title, menu text or selected tab of that layout.
     */
    private void showSimpleToolbar(String caption) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            titleView = (TextView)toolbarView.findViewById(R.id.title);
        }
        titleView.setText(caption);
    }

    /**
     * Inflates the toolbar with a menu text on first use. Clicks are routed by currentFunction at
     * click time, so one listener serves every function. A null menuCaption clears the menu text.
     */
    private void showToolbarWithMenu(String title, String menuCaption) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            titleView = (TextView)toolbarView.findViewById(R.id.title);
            menuView = (TextView)toolbarView.findViewById(R.id.menu);
            menuView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    if (currentFunction != null) {
                        switch (currentFunction) {
                            case "main": {
                                showNotice(TradeBusinessType.XYY_BUSIINTRO);
                                break;
                            }
                            case "points": {
                                showNotice(TradeBusinessType.XYY_RULE);
                                break;
                            }
                            case "borrowPledge": {
                                // The menu toggles selecting all pledge stocks
                                final BorrowPledgeFragment fra = (BorrowPledgeFragment)getSupportFragmentManager().findFragmentById(R.id.container);
                                // A selectAllState of -1 unchecks every setting, and 1 checks
                                // every setting; any other value leaves the list untouched. After
                                // a change, the adapter, the total and the select-all state are
                                // refreshed in that order.
                                switch (fra.selectAllState) {
                                    case -1: {
                                        for (int i = 0; i < fra.settings.size(); ++i) {
                                            fra.settings.valueAt(i).setChecked(false);
                                        }
                                        fra.adapter.notifyDataSetChanged();
                                        fra.updateTotal();
                                        fra.updateSelectAllState();
                                        break;
                                    }
                                    case 1: {
                                        for (int i = 0; i < fra.settings.size(); ++i) {
                                            fra.settings.valueAt(i).setChecked(true);
                                        }
                                        fra.adapter.notifyDataSetChanged();
                                        fra.updateTotal();
                                        fra.updateSelectAllState();
                                        break;
                                    }
                                }
                                break;
                            }
                            default: {
                                showNotice(TradeBusinessType.XYY_BUSIINTRO);
                                break;
                            }
                        }
                    }
                }
            });
        }
        titleView.setText(title);
        menuView.setText(menuCaption);
    }

    @Override
    public void onMessageRequested(String text) {
        // Writes into the menu text view, so it needs the menu toolbar to have been inflated.
        menuView.setText(text);
    }

    @Override
    public void onLoginRequired() {
        finish();
    }

    @Override
    public void setToolbarTitle(String title) {
        // Nothing
    }

    @Override
    public void setRightButtonVisible(boolean visible) {
        // Nothing
    }

    @Override
    public void onToolbarAction() {
        super.onToolbarAction();

        // Only a ContentFragment on screen gets its text size refreshed after the base toolbar
        // action.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment) {
            ((ContentFragment)fragment).updateTextSize();
        }
    }

    /**
     * Tab labels are populated once, and the activity itself is the listener. It is detached while
     * the tab is selected in code, so marking the tab for a fragment that has just resumed does
     * not replace that fragment again. It is then reattached to handle user taps.
     */
    private void showContractTabs(int selectIndex) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);
            tabLayout = toolbarView.findViewById(R.id.tabLayout);
            SegmentTabs.populateTabs(tabLayout, new String[] {"存续合约", "已终止合约"}, 0);
        }
        tabLayout.removeOnTabSelectedListener(PledgeLoanActivity.this);
        tabLayout.getTabAt(selectIndex).select();
        tabLayout.addOnTabSelectedListener(PledgeLoanActivity.this);
    }

    /**
     * Returns null for any key not listed, including "repay", which onActionRequested handles
     * separately.
     */
    private static Fragment createFragment(String type) {
        Fragment ret = null;
        switch (type) {
            case "main":
                ret = new PledgeLoanMainFragment();
                break;
            case "borrow":
                ret = new PledgeLoanBorrowFragment();
                break;
            case "borrowPledge":
                ret = new BorrowPledgeFragment();
                break;
            case "borrowConfirm":
                ret = new BorrowConfirmFragment();
                break;
            case "borrowResult":
                ret = new BorrowResultFragment();
                break;
            case "contractsExist":
                ret = new PledgeLoanContractExistFragment();
                break;
            case "contractsFinish":
                ret = new PledgeLoanContractFinishFragment();
                break;
            case "contractDetail":
                ret = new PledgeLoanContractDetailFragment();
                break;
            case "complementary":
                ret = new PledgeLoanComplementaryFragment();
                break;
            case "orders":
                ret = new PledgeLoanOrderQueryFragment();
                break;
            case "ordersDetail":
                ret = new PledgeLoanOrderDetailFragment();
                break;
            case "rights":
                ret = new PledgeLoanRightFragment();
                break;
            case "points":
                ret = new PledgeLoanPointsListFragment();
                break;
        }
        return ret;
    }

    @Override
    public void onActionRequested(String action, Bundle bundle) {
        // The three borrow steps stay in this instance as back-stack entries, so Back returns to
        // the previous step. "repay" goes to TradeNavigator with a null detail list, and every
        // other action opens a new instance of this activity.
        switch (action) {
            case "borrowPledge":
            case "borrowResult":
            case "borrowConfirm":
            case "repay":
                if (action.equals("repay")) {
                    TradeNavigator.gotoPledgeLoanRepay(this, LoginType.LOGIN_TYPE_COMMON, null);
                } else {
                    Fragment setting = createFragment(action);
                    if (setting != null) {
                        // A null bundle is replaced. A supplied one is reused as the new
                        // fragment's arguments, with Function and loginType added to it.
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        bundle.putString("Function", action);
                        bundle.putSerializable("loginType", loginType);
                        setting.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, setting)
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;
            default:
                startFunctionActivity(action, bundle);
                break;
        }
    }

    private void startFunctionActivity(String func, Bundle bundle) {
        // The bundle travels as FunctionArgs and becomes the new fragment's arguments in that
        // instance's onResume. Request code 4 routes its result to onActivityResult above.
        Intent it = new Intent(PledgeLoanActivity.this, PledgeLoanActivity.class);
        it.putExtra("loginType", loginType);
        it.putExtra("Function", func);
        if (bundle != null) {
            it.putExtra("FunctionArgs", bundle);
        }
        startActivityForResult(it, 4);
    }

    @Override
    public void onOrdersReady(ArrayList<ColumnInfo> data, boolean isToday) {
        Bundle bundle = new Bundle();
        // The order row and the today flag travel to the "ordersDetail" instance under the keys
        // "listItem" and "IsToday".
        bundle.putSerializable("listItem", data);
        bundle.putBoolean("IsToday", isToday);
        startFunctionActivity("ordersDetail", bundle);
    }

    @Override
    public void onIndexSelected(int index) {
        // Pops back to the previous step when an index is selected.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onQuestionnaireShown() {
        // Nothing
    }

    @Override
    public void onQuestionnaireFailed() {
        // A failed questionnaire pops back to the screen that was showing before it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onEngagementOpened() {
        // Opens the borrow function in a new instance with no extra arguments.
        startFunctionActivity("borrow", null);
    }

    @Override
    public void onContractClick(String contractNo, boolean isFinishContract, ArrayList<ColumnInfo> recordData) {
        // Contract number, finished flag and full row travel to the "contractDetail" instance.
        Bundle bundle = new Bundle();
        bundle.putString("contract_no", contractNo);
        bundle.putBoolean("contract_finish", isFinishContract);
        bundle.putSerializable("contract_data", recordData);
        startFunctionActivity("contractDetail", bundle);
    }

    @Override
    public void onRetMoneyClicked(ArrayList<ColumnInfo> data) {
        // Builds a one-entry repayment list from a single contract row, looking columns up by name
        // in the map built by ContractDataUtil.toColumnMap. The list is sent with the common login
        // type, not this instance's loginType.
        ArrayList<RepayDetail> arrayList = new ArrayList<>();
        RepayDetail repayDetail = new RepayDetail();
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(data);
        repayDetail.stockCode = ContractDataUtil.getColumnValue(map, "stkcode");
        repayDetail.secName = ContractDataUtil.getColumnValue(map, "secname");
        repayDetail.contractNo = ContractDataUtil.getColumnValue(map, "contno");
        repayDetail.trdMarketCode = ContractDataUtil.getColumnValue(map, "trdmktcode");
        repayDetail.underlyingQty = ContractDataUtil.getColumnValue(map, "underlyingqty");
        repayDetail.buybackAmt = ContractDataUtil.getColumnValue(map, "buyBackAmt");
        repayDetail.market = ContractDataUtil.getColumnValue(map, "market");
        arrayList.add(repayDetail);
        TradeNavigator.gotoPledgeLoanRepay(this, LoginType.LOGIN_TYPE_COMMON, arrayList);
    }

    @Override
    public void onBuyClicked(String marketCode, String contractNo) {
        // Contract number and market code go to the "complementary" instance.
        Bundle bundle = new Bundle();
        bundle.putString("contract_no", contractNo);
        bundle.putString("trade_market", marketCode);
        startFunctionActivity("complementary", bundle);

    }

    @Override
    public void onEngagementSign() {
        // Signing the engagement takes the same path as a submit request.
        onSubmitRequested();
    }

    @Override
    public void onRefreshRequested() {
        // A refresh request closes this instance.
        finish();
    }

    @Override
    public void onSubmitRequested() {
        // Sends a RightInfo marked as not held, with a fixed showFunc string, to the right-setting
        // screen using this instance's loginType.
        RightInfo right = new RightInfo();
        right.hasRight = false;
        right.showFunc = "tc_service=801&tc_mfuncno=1900&tc_sfuncno=2";
        TradeIntentsKt.gotoTradeRightSetActivity(this, loginType, right, null);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 maps to contractsExist and position 1 to contractsFinish; any other position
        // does nothing.
        String func = null;
        if (tab.getPosition() == 0) {
            func = "contractsExist";
        } else if (tab.getPosition() == 1) {
            func = "contractsFinish";
        }

        if (func != null) {
            Fragment setting = createFragment(func);
            if (setting != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Function", func);
                bundle.putSerializable("loginType", loginType);
                setting.setArguments(bundle);
                // Not added to the back stack, so switching tabs leaves no entries and Back does
                // not step between the two contract lists.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, setting)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Nothing
    }

    @Override
    public void onBackPressed() {
        // On the borrow result screen, Back closes the activity instead of popping to the confirm
        // step held on the back stack. Every other screen keeps the default behaviour.
        if (currentFunction != null) {
            switch (currentFunction) {
                case "borrowResult": {
                    finish();
                    break;
                }
                default: {
                    super.onBackPressed();
                    break;
                }
            }
        } else {
            super.onBackPressed();
        }
    }
}
