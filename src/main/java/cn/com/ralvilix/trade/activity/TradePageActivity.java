/*
 * Hosts one trade page inside R.id.container, chosen by a pageType string that comes from the
 * launching intent or, after recreation, from saved state; a missing pageType ends the activity.
 * Once onResume finds the inherited loginStarted flag set and the container empty, showFragment
 * builds the page and passes it the login type. That page is either a DualColumnFragment built
 * from the intent's column list and titles, or a fragment looked up by createFragment. The
 * onPageResume callback then sets up the toolbar by page type: order and bargain query pages get a
 * two-tab switcher, cancel pages get a cancel-all menu item, and all others get a function label
 * as title. Picking a tab rewrites pageType and rebuilds the page, and onSaveInstanceState keeps
 * that choice.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.AbsCancelOrderFragment;
import cn.com.ralvilix.trade.CancelOrderFragment;
import cn.com.ralvilix.trade.CommonCancelOrderFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.hksc.DeliverOrderDetailFragment;
import cn.com.ralvilix.trade.hksc.HkscBargainQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscDebtQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscExchangeRateFragment;
import cn.com.ralvilix.trade.hksc.HkscLimitQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscNotifyQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscOrderQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscRevolingFundQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscSpreadQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscTransactionCalendarFragment;
import cn.com.ralvilix.trade.hksc.NonSettlementDetailFragment;
import cn.com.ralvilix.trade.hksc.PortfolioCostDetailFragment;
import cn.com.ralvilix.trade.hksc.StatementDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlAppointmentDetailFragment;
import cn.com.ralvilix.trade.orderquery.BargainGatherFragment;
import cn.com.ralvilix.trade.orderquery.BargainQueryFragment;
import cn.com.ralvilix.trade.orderquery.CDRDebtQueryFragment;
import cn.com.ralvilix.trade.orderquery.DualColumnFragment;
import cn.com.ralvilix.trade.orderquery.OrderGatherFragment;
import cn.com.ralvilix.trade.orderquery.OrderQueryFragment;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.rzrq.RepayPriorDetailFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RqPositionDetailFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqBargainGatherFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqBargainQueryFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqOrderGatherFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqOrderQueryFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import java.util.ArrayList;

public class TradePageActivity extends LoginRequiredActivity implements DualColumnFragment.DualColumnFragmentListener,
        BasePageFragment.OnPageResumeListener, ToolbarTabLayout.OnTitleTabSelectedListener {
    private CommonToolBar toolBar;
    /**
     * Starts from the intent, is replaced by the saved value after recreation and is rewritten by
     * onTitleTabSelected, so onSaveInstanceState stores whichever page was chosen last.
     */
    private String pageType;
    private String dualTitle;
    /**
     * Column data from the itemData extra, null when the extra is absent; only DualColumnFragment
     * and AbsFlexibleFieldDetailFragment pages receive it.
     */
    private ArrayList<ColumnInfo> listItems;
    private String dualUnlist;
    /**
     * Built on the first query page resume and then kept, so later tab switches reuse the same
     * switcher instead of building a new one.
     */
    private ToolbarTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        if (null != toolBar) {
            toolBar.showBackButton(true, backListener);
        }

        Intent intent = getIntent();

        pageType = intent.getStringExtra("pageType");
        // Saved state wins over the intent, so a page reached by a tab switch comes back after
        // recreation rather than the page first launched.
        if (null != savedInstanceState && null != savedInstanceState.getString("pageType")) {
            pageType = savedInstanceState.getString("pageType");
        }
        // Without a page type there is nothing to show; the return also skips reading the
        // remaining extras.
        if (null == pageType) {
            finish();
            return;
        }

        listItems = (ArrayList<ColumnInfo>) intent.getSerializableExtra("itemData");
        dualTitle = intent.getStringExtra("dualtitle");
        dualUnlist = intent.getStringExtra("dualUnlist");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pageType", pageType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages are built only once the inherited loginStarted flag is true; until then every
        // resume returns here and leaves the container empty.
        if (!loginStarted) {
            return;
        }
        // A page already in the container, whether restored by the FragmentManager after
        // recreation or added on an earlier resume, is kept, so coming back to the activity does
        // not rebuild it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null != f) {
            return;
        }
        showFragment(pageType);
    }

    /**
     * Called from onResume for the first page and from onTitleTabSelected for each tab switch.
     */
    private void showFragment(final String pageType) {
        final Fragment fragment;
        // The dual-column page takes the intent's list and titles through its factory; every other
        // type gets a bare fragment from createFragment plus an arguments bundle.
        if (pageType.equals("dualColumnPage")) {
            fragment = DualColumnFragment.newInstance(loginType, listItems, dualUnlist, dualTitle);
        } else {
            fragment = createFragment(pageType);
            if (null != fragment) {
                final Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                // Only flexible-field detail pages receive the column list, under the listItem
                // key; other pages get just loginType.
                if (fragment instanceof AbsFlexibleFieldDetailFragment) {
                    args.putSerializable("listItem", listItems);
                }
                fragment.setArguments(args);
            }
        }

        // Tab switches call this while a page already occupies the container, so replace is used then
        // and add only for the first page. commitAllowingStateLoss avoids the IllegalStateException
        // that commit throws after the state has been saved.
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null != f) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onPageResume() {
        // Example: hksc_bargainQuery calls setupOrderTabs(1, 2), selecting the second tab with
        // market 2, which onTitleTabSelected later maps back to the hksc query types.
        switch (pageType) {
            case "common_orderQuery":
            case "rzrq_orderQuery":
                setupOrderTabs(0, 1);
                break;
            case "hksc_orderQuery":
                setupOrderTabs(0, 2);
                break;
            case "common_bargainQuery":
            case "rzrq_bargainQuery":
                setupOrderTabs(1, 1);
                break;
            case "hksc_bargainQuery":
                setupOrderTabs(1, 2);
                break;
            case "common_cancel":
            case "rzrq_cancel":
                toolBar.setTitle(getString(R.string.cancel_order));
                // The menu item acts on whatever page is in the container at click time, through
                // cancelAllListener.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.order_cancel_all), cancelAllListener);
                break;
            default:
                // Any other page type takes its title from TradeFunctionLabels, keyed by pageType.
                toolBar.setTitle(TradeFunctionLabels.getFunctionLabel(pageType));
                break;
        }
    }

    /**
     * Runs cancelAll only when the container holds an AbsCancelOrderFragment; for any other page a
     * click does nothing.
     */
    private final ThrottledClickListener cancelAllListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof AbsCancelOrderFragment) {
                ((AbsCancelOrderFragment) fragment).cancelAll();
            }
        }
    };

    /**
     * Lets the shown page set the toolbar title; ignored when the layout has no toolbar.
     */
    @Override
    public final void onTitleChanged(String title) {
        if (null != toolBar) {
            toolBar.setTitle(title);
        }
    }

    /**
     * checked is the tab to select (0 order query, 1 bargain query); market is passed to the tab
     * layout and comes back in onTitleTabSelected (1 for common and rzrq pages, 2 for hksc pages).
     * Only the first call builds the tabs; later calls return without touching them.
     */
    private void setupOrderTabs(int checked, int market) {
        if (null == tabLayout) {
            tabLayout = new ToolbarTabLayout(this);
            // Tab positions must match onTitleTabSelected: 0 is order query and 1 is bargain
            // query. The listener is set after the setup selections, so they do not rebuild the
            // page already shown (a restored one included).
            tabLayout.setTabs(market, new String[]{"委托查询", "成交查询"});
            tabLayout.setSelectedPosition(checked);
            tabLayout.setOnTitleTabSelectedListener(this);
            toolBar.setSubTitleView(tabLayout);
            toolBar.setTitle(null);
        }
    }

    /**
     * Maps each known page type to a new fragment with no arguments. Unknown types, dualColumnPage
     * among them, give null, and showFragment then sets no arguments.
     */
    private static Fragment createFragment(String pageType) {
        switch (pageType) {
            case "rzrq_orderQuery":
                return new RzrqOrderQueryFragment();
            case "common_orderQuery":
                return new OrderQueryFragment();
            case "common_bargainQuery":
                return new BargainQueryFragment();
            case "rzrq_bargainQuery":
                return new RzrqBargainQueryFragment();
            case "common_orderGather":
                return new OrderGatherFragment();
            case "common_bargainGather":
                return new BargainGatherFragment();
            case "rzrq_orderGather":
                return new RzrqOrderGatherFragment();
            case "rzrq_bargainGather":
                return new RzrqBargainGatherFragment();
            case "common_cancel":
                return new CommonCancelOrderFragment();
            case "rzrq_cancel":
                return new CancelOrderFragment();
            case "hksc_orderQuery":
                return new HkscOrderQueryFragment();
            case "hksc_bargainQuery":
                return new HkscBargainQueryFragment();
            case "hksc_deliverOrderDetail":
                return new DeliverOrderDetailFragment();
            case "hksc_nonsettlementDetail":
                return new NonSettlementDetailFragment();
            case "hksc_statementDetail":
                return new StatementDetailFragment();
            case "hksc_portfolioCost":
                return new PortfolioCostDetailFragment();
            case "hksc_revolingFundQuery":
                return new HkscRevolingFundQueryFragment();
            case "rq_position_detail":
                return new RqPositionDetailFragment();
            case "hksc_debtQuery":
                return new HkscDebtQueryFragment();
            case "hksc_exchangeRate":
                return new HkscExchangeRateFragment();
            case "hksc_limit":
                return new HkscLimitQueryFragment();
            case "hksc_spread":
                return new HkscSpreadQueryFragment();
            case "hksc_transcationCalender":
                return new HkscTransactionCalendarFragment();
            case "hksc_notifyQuery":
                return new HkscNotifyQueryFragment();
            case "jzl_appointment_detail":
                return new JzlAppointmentDetailFragment();
            case "rzrq_repayprior_detail":
                return new RepayPriorDetailFragment();
            case "cdr_debtQuery":
                return new CDRDebtQueryFragment();
            default:
                return null;
        }
    }

    @Override
    public final void onTitleTabSelected(int market, int position) {
        // Only markets 1 and 2 switch pages; a tab event with any other market value is ignored.
        if (market == 1 || market == 2) {
            if (position == 0) {
                if (market == 2) {
                    pageType = "hksc_orderQuery";
                } else {
                    // Market 1 serves both login kinds: the common login type picks the common
                    // pages and any other type picks the rzrq pages. Example: market 1, position 1
                    // and a common login give common_bargainQuery, which showFragment puts in the
                    // container as a BargainQueryFragment by replace.
                    pageType = loginType == LoginType.LOGIN_TYPE_COMMON ? "common_orderQuery" : "rzrq_orderQuery";
                }
            } else if (position == 1) {
                if (market == 2) {
                    pageType = "hksc_bargainQuery";
                } else {
                    pageType = loginType == LoginType.LOGIN_TYPE_COMMON ? "common_bargainQuery" : "rzrq_bargainQuery";
                }
            }
            // A position other than 0 or 1 leaves pageType unchanged, so the current page is
            // rebuilt as it was.
            showFragment(pageType);
        }
    }
}
