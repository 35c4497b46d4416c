/*
 * Runs one step of a pledge-loan flow per activity instance. onCreate reads the "Function" extra,
 * falling back to Main, and picks a layout. onResume then places the matching fragment in
 * R.id.container, with that function, the login type and any "FunctionArgs" bundle as its
 * arguments. A fragment lifecycle callback reads each resumed fragment's Function argument and
 * inflates the toolbar stub once, as a title bar, a title-and-menu bar or a two-tab bar. Fragment
 * callbacks swap the borrow steps in place on the back stack, start a new instance of this
 * activity through startFunction, or hand off to TradeNavigator, and result code 1 from a child
 * instance closes the whole chain.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.data.trade.contract.ContractItem;
import cn.com.ralvilix.data.trade.pledge.RepayItem;
import cn.com.ralvilix.data.trade.request.ItemCallback;
import cn.com.ralvilix.trade.pledgeloan.BorrowConfirmFragment;
import cn.com.ralvilix.trade.pledgeloan.BorrowPledgeFragment;
import cn.com.ralvilix.trade.pledgeloan.BorrowResultFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanBorrowFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanFunction;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanListener;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanMainFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanOrderDetailFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanOrderQueryFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanPointsListFragment;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanRightFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.ContractActionListener;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanComplementaryFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractDetailFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractExistFragment;
import cn.com.ralvilix.trade.pledgeloan.contract.PledgeLoanContractFinishFragment;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.trade.util.ContractUtil;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PledgeLoanActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener,
        ContentFragment.ContentListener,
        SignAgreementFragment.SignAgreementListener,
        PledgeLoanOrderQueryFragment.OrderQueryListener,
        PledgeLoanRightFragment.RightListener,
        PledgeLoanContractDetailFragment.ContractDetailListener,
        ContractActionListener,
        PledgeLoanListener,
        AbsQuestionnaireFragment.QuestionnaireListener{

    private ViewStub toolbarStub;
    /**
     * Null until setTitleOnly, setTitleAndMenu or setTabs inflates the stub. A ViewStub inflates
     * only once, so whichever of the three runs first fixes the toolbar kind for this activity's
     * life.
     */
    private View toolbarView;
    private TextView titleView;
    private TextView menuView;
    private TabLayout tabLayout;

    /**
     * Set in onCreate from the intent and used by onResume to build the first fragment.
     */
    private PledgeLoanFunction initialFunction;
    /**
     * Function of the last resumed container fragment. The menu click handler and onBackPressed
     * branch on it, and the lifecycle callback skips toolbar work while it stays the same.
     */
    private PledgeLoanFunction currentFunction;

    @Override
    public final void onTitleChange(final String title) {
    }

    @Override
    public final void onLoadingChange(final boolean isLoading) {
    }

    /**
     * Only the three borrow steps stay inside this activity: their fragment replaces the current
     * one and goes on the back stack, so back returns to the previous step. Repay goes to
     * TradeNavigator, and every other function starts a new activity instance.
     */
    @Override
    public final void onPageRequested(final PledgeLoanFunction function, final Bundle param) {
        switch (function){
            case BorrowPledge:
            case BorrowConfirm:
                case BorrowResult: {
                    final Fragment fragment = createFragment(function);
                    if (fragment != null) {
                        // The caller's bundle is reused, and a null one becomes empty. The
                        // Function and loginType entries are added so the lifecycle callback can
                        // read the function back when the fragment resumes.
                        Bundle args = param;
                        if (args == null)
                            args = new Bundle();
                        args.putSerializable("Function", function);
                        args.putSerializable("loginType", loginType);
                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
                    }
                }
                break;
            case Repay:{
                // The cast picks the navigate overload that takes a repay list. Here the list is
                // null, unlike in onRepayRequested, which passes a built item.
                TradeNavigator.navigate(this, LoginType.LOGIN_TYPE_COMMON,(ArrayList<RepayItem>) null);
            }
                break;
            default:
                startFunction(function, param);
                break;
        }
    }

    @Override
    public final void onComplementaryRequested(final String trade_market, final String contractNo) {
        // The bundle reaches the new instance as its FunctionArgs extra, and that instance's
        // onResume sets it as the fragment's arguments.
        final Bundle param = new Bundle();
        param.putString("contract_no", contractNo);
        param.putString("trade_market", trade_market);
        startFunction(PledgeLoanFunction.Complementary, param);
    }

    /**
     * Builds a one-element repay list from a single contract's field list. toContractMap turns the
     * list into a map, and each getValue call reads one field by its key into the matching
     * RepayItem property.
     */
    @Override
    public final void onRepayRequested(ArrayList<ContractItem> contractItems) {
        final ArrayList<RepayItem> param = new ArrayList<>();
        final RepayItem repayItem = new RepayItem();
        final HashMap<String, ContractItem> contractMap = ContractUtil.toContractMap(contractItems);
        repayItem.stockCode = ContractUtil.getValue(contractMap, "stkcode");
        repayItem.stockName = ContractUtil.getValue(contractMap, "secname");
        repayItem.contractNo = ContractUtil.getValue(contractMap, "contno");
        repayItem.marketCode = ContractUtil.getValue(contractMap,"trdmktcode");
        repayItem.underlyingQty =ContractUtil.getValue(contractMap,"underlyingqty");
        repayItem.buyBackAmount =ContractUtil.getValue(contractMap,"buyBackAmt");
        repayItem.market = ContractUtil.getValue(contractMap,"market");
        param.add(repayItem);
        TradeNavigator.navigate(this, LoginType.LOGIN_TYPE_COMMON, param);
    }

    @Override
    public final void onPledgeChanged() {
    }

    @Override
    public final void onBackRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onCloseRequested() {
        finish();
    }

    /**
     * The tag is sent as the contract number, together with the finished flag and the full field
     * list, to a new instance opened on ContractDetail.
     */
    @Override
    public final void onContractDetailRequested(final String tag,final boolean isFinish,final ArrayList<ContractItem> mData) {
        final Bundle param = new Bundle();
        param.putString("contract_no", tag);
        param.putBoolean("contract_finish",isFinish);
        param.putSerializable("contract_data", mData);
        startFunction(PledgeLoanFunction.ContractDetail, param);
    }

    @Override
    public final void onOrderDetailRequested(final ArrayList<ContractItem> data, final boolean isToday) {
        final Bundle param = new Bundle();
        param.putSerializable("listItem", data);
        param.putBoolean("IsToday", isToday);
        startFunction(PledgeLoanFunction.OrdersDetail, param);
    }

    /**
     * The result value is ignored; like onBackRequested, this only pops the top back-stack entry.
     */
    @Override
    public final void onPopRequested(final int result) {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Position 0 shows existing contracts and position 1 shows finished ones, and any other
     * position does nothing. The replace adds no back-stack entry, so switching tabs does not grow
     * back navigation. commitAllowingStateLoss lets the switch go through even after the state has
     * been saved.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        PledgeLoanFunction function = null;
        if (tab.getPosition() == 0) {
            function = PledgeLoanFunction.ContractsExist;
        } else if (tab.getPosition() == 1) {
            function = PledgeLoanFunction.ContractsFinish;
        }
        if (function != null) {
            final Fragment fragment = createFragment(function);
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putSerializable("Function", function);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Maps a function to a new fragment with no arguments yet. Functions without a case, such as
     * Repay, give null, and every caller then skips the transaction.
     */
    private static Fragment createFragment(final PledgeLoanFunction function){
        Fragment fragment = null;
        switch (function){
            case Main:
                fragment = new PledgeLoanMainFragment();
                break;
            case Borrow:
                fragment = new PledgeLoanBorrowFragment();
                break;
            case BorrowPledge:
                fragment = new BorrowPledgeFragment();
                break;
            case BorrowConfirm:
                fragment = new BorrowConfirmFragment();
                break;
            case BorrowResult:
                fragment = new BorrowResultFragment();
                break;
            case ContractsExist:
                fragment = new PledgeLoanContractExistFragment();
                break;
            case ContractsFinish:
                fragment = new PledgeLoanContractFinishFragment();
                break;
            case ContractDetail:
                fragment = new PledgeLoanContractDetailFragment();
                break;
            case Complementary:
                fragment = new PledgeLoanComplementaryFragment();
                break;
            case Rights:
                fragment = new PledgeLoanRightFragment();
                break;
            case Orders:
                fragment = new PledgeLoanOrderQueryFragment();
                break;
            case OrdersDetail:
                fragment = new PledgeLoanOrderDetailFragment();
                break;
            case Points:
                fragment = new PledgeLoanPointsListFragment();
                break;
        }
        return fragment;
    }

    /**
     * Opens the function in a fresh PledgeLoanActivity, not as a fragment here. Request code 4
     * lets onActivityResult react when that instance closes, and a non-null param travels as
     * FunctionArgs.
     */
    private void startFunction(final PledgeLoanFunction function, final Bundle param) {
        final Intent intent = new Intent(this, PledgeLoanActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        if (param != null)
            intent.putExtra("FunctionArgs", param);
        startActivityForResult(intent, 4);
    }

    private void setTitleOnly(final String title) {
        // Only the first call inflates the simple toolbar and wires its back button; later calls
        // just change the title text.
        if (toolbarView == null) {
            this.toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            this.toolbarView = this.toolbarStub.inflate();
            this.toolbarView.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
            this.titleView = this.toolbarView.findViewById(R.id.title);
        }
        this.titleView.setText(title);
    }

    private void setTitleAndMenu(final String title, final String menu) {
        if (toolbarView == null) {
            this.toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            this.toolbarView = this.toolbarStub.inflate();
            this.toolbarView.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
            this.titleView = this.toolbarView.findViewById(R.id.title);
            this.menuView = this.toolbarView.findViewById(R.id.menu);
            // The click is routed on currentFunction at click time, not at inflation, so this one
            // listener serves every later step shown in this activity.
            this.menuView.setOnClickListener(new OnSafeClickListener() {
                @Override
                public final void onSafeClick(final View v) {
                    if (currentFunction == null)
                        return;
                    switch (currentFunction) {
                        case BorrowPledge:
                            // The cast relies on the container holding a BorrowPledgeFragment
                            // while currentFunction is BorrowPledge. selectAllMode decides the
                            // direction, and any value other than -1 or 1 leaves the click with no
                            // effect.
                            final BorrowPledgeFragment fragment = (BorrowPledgeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                            switch (fragment.selectAllMode) {
                                case -1:
                                    //全部取消勾选
                                    for (int i = 0; i < fragment.checkItems.size(); i++) {
                                        fragment.checkItems.valueAt(i).setChecked(false);
                                    }
                                    // After the check states change, the adapter, the selection
                                    // and the summary are refreshed so the list and the totals
                                    // agree.
                                    fragment.adapter.notifyDataSetChanged();
                                    fragment.refreshSelection();
                                    fragment.refreshSummary();
                                    break;
                                case 1:
                                    //全部勾选
                                    for (int i = 0; i < fragment.checkItems.size(); i++) {
                                        fragment.checkItems.valueAt(i).setChecked(true);
                                    }
                                    fragment.adapter.notifyDataSetChanged();
                                    fragment.refreshSelection();
                                    fragment.refreshSummary();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Points:
                            showIntro(IntroType.XYY_RULE);
                            break;
                        default:
                            showIntro(IntroType.XYY_BUSIINTRO);
                            break;
                    }
                }
            });
        }
        this.titleView.setText(title);
        // The borrow steps pass a null menu, which TextView shows as empty text.
        this.menuView.setText(menu);
    }

    private void showIntro(final IntroType busiTypeEnum) {
        TradeNavigator.navigate(this,
                loginType,
                busiTypeEnum
        );
    }

    //通过tablayout切换列表
    private void setTabs(final int position) {
        // The first call inflates the segmented toolbar and sets the two tab titles; later calls
        // only move the selection.
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
            tabLayout = toolbarView.findViewById(R.id.tabLayout);
            TabHelper.setTabTitles(tabLayout, new String[]{
                    "存续合约", "已终止合约"
            });
        }
        // The listener is detached while selecting so that a programmatic select does not fire
        // onTabSelected. Without this, it would replace the fragment that just resumed, and that
        // fragment's resume would call setTabs again.
        tabLayout.removeOnTabSelectedListener(PledgeLoanActivity.this);
        tabLayout.getTabAt(position).select();
        tabLayout.addOnTabSelectedListener(PledgeLoanActivity.this);
    }

    @Override
    public final void setMenuText(final String text) {
        menuView.setText(text);
    }

    @Override
    protected final void onFragmentRefresh() {
        super.onFragmentRefresh();

        //调用刷新函数
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a ContentFragment in the container gets refreshed; any other fragment is left
        // alone.
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).refreshContent();
        }
    }

    @Override
    public final void onRefreshDone() {
    }

    @Override
    public final void onSignRequested() {
        // Signing goes through the same path as opening the agreement.
        onAgreementRequested();
    }

    @Override
    public final void onCancelRequested() {
        finish();
    }

    @Override
    public final void onAgreementRequested() {
        final ItemCallback callback = new ItemCallback();
        // Auto refresh is turned off, and the fixed request parameter string is passed to the
        // navigator unchanged.
        callback.autoRefresh = false;
        callback.requestParams = "tc_service=801&tc_mfuncno=1900&tc_sfuncno=2";
        TradeNavigator.navigate(this,
                loginType,
                callback
        );
    }

    @Override
    public final void onBorrowRequested() {
        startFunction(PledgeLoanFunction.Borrow, null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialFunction = (PledgeLoanFunction) getIntent().getSerializableExtra("Function");
        if (initialFunction == null) {
            initialFunction = PledgeLoanFunction.Main;
        }
        // Main gets the scrolling layout; every other function gets the plain one.
        switch (initialFunction) {
            case Main:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }

        this.toolbarStub = findViewById(R.id.toolbarStub);

        // Registered with recursive set to false, so only fragments in this activity's own manager
        // drive toolbar updates.
        this.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(androidx.fragment.app.FragmentManager fm, final Fragment fragment) {
                // Every path in this activity that sets fragment arguments includes Function. A
                // repeat of the current function returns early, so the toolbar is not set again.
                final PledgeLoanFunction function = (PledgeLoanFunction) fragment.getArguments().getSerializable("Function");
                if (function == null)
                    return;

                if (currentFunction == function)
                    return;

                currentFunction = function;
                switch (currentFunction) {
                    // Main, and any function without its own case, gets the pledge-loan title with
                    // the business-intro menu.
                    default:
                        setTitleAndMenu(getString(R.string.pledgeloan_name), getString(R.string.pledgeloan_busiintro));
                        break;
                    case Borrow:
                        setTitleAndMenu(getString(R.string.borrowMoney), null);
                        break;
                    case BorrowPledge:
                        setTitleAndMenu("选择质押股票", null);
                        break;
                    case BorrowConfirm:
                        setTitleAndMenu("借钱确认", null);
                        break;
                    case BorrowResult:
                        setTitleAndMenu("借钱结果", null);
                        break;
                    case ContractsExist:
                        setTabs(0);
                        break;
                    case ContractsFinish:
                        setTabs(1);
                        break;
                    case ContractDetail:
                        setTitleOnly(getString(R.string.pledgeloan_contract_detail));
                        break;
                    case Complementary:
                        setTitleOnly(getString(R.string.pledgeloan_complementary_detail));
                        break;
                    case Rights:
                        setTitleOnly(getString(R.string.rightManage));
                        break;
                    case Orders:
                        setTitleOnly(getString(R.string.pledgeloan_order));
                        break;
                    case OrdersDetail:
                        setTitleOnly(getString(R.string.pledgeloan_order_detail));
                        break;
                    case Points:
                        setTitleAndMenu(getString(R.string.pledgeloan_points),getString(R.string.pledgeloan_points_rule));
                        break;
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from startFunction's request code 4 are handled. Result 1, the value of
        // Activity.RESULT_FIRST_USER, is passed up and finishes this instance, so a chain of
        // nested instances closes one after another.
        if (requestCode == 4) {
            if(resultCode == 1) {
                this.setResult(resultCode);
                finish();
            } else {
                // Other results depend on what this instance shows. A contract detail finishes on
                // RESULT_OK and passes it up, while the borrow fragment finishes on
                // RESULT_CANCELED without setting a result.
                final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof PledgeLoanContractDetailFragment) {
                    if (resultCode == Activity.RESULT_OK) {
                        this.setResult(resultCode);
                        finish();
                    }
                }else if (fragment instanceof PledgeLoanBorrowFragment){
                    if (resultCode == Activity.RESULT_CANCELED){
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is built only when canLoadFragment is set and the container is empty, so
        // resuming again, or a restore that brings back a fragment, does not add a second one.
        if (canLoadFragment && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = createFragment(initialFunction);
            if (fragment != null) {
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null)
                    args = new Bundle();
                args.putSerializable("Function", initialFunction);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the borrow result step, back closes the activity instead of popping back to the
        // confirm step.
        if (currentFunction != null) {
            switch (currentFunction){
                case BorrowResult:
                    finish();
                    return;
                default:
                    break;
            }
        }
        super.onBackPressed();
    }
}
