/*
 * Shows one query or detail page in R.id.container, chosen by a FuncNo passed in the "pageType"
 * extra. The first page is added in onResume once the session is valid and the container is empty.
 * The page then calls setupToolbarForPage, which for order and bargain queries installs a two-tab
 * title switcher. Switching those tabs rewrites pageType and replaces the fragment, and
 * restoringPage makes the first tab callback after a resume-driven show skip the page switch. A
 * cancel-all toolbar button forwards to the current fragment when it is an AbsCancelOrderFragment.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.core.login.LoginType;
import cn.com.ralvilix.core.trade.query.ContractItem;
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
import cn.com.ralvilix.trade.orderquery.BargainGatherQueryFragment;
import cn.com.ralvilix.trade.orderquery.BargainQueryFragment;
import cn.com.ralvilix.trade.orderquery.DualColumnFragment;
import cn.com.ralvilix.trade.orderquery.OrderGatherQueryFragment;
import cn.com.ralvilix.trade.orderquery.OrderQueryFragment;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.rzrq.RepayPriorDetailFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.RqPositionDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class TradePageActivity extends BaseActivity2
        implements DualColumnFragment.DualColumnListener, BasePageFragment.PageListener,
        ToolbarTabLayout.OnTitleTabSelectedListener
{
    /**
     * Page now shown; it is required at start and is rewritten by onSubTabChanged.
     */
    private FuncNo pageType;
    /**
     * Rows passed in by the caller; handed to the dual-column page and to flexible-field detail
     * pages, and may be null.
     */
    private ArrayList<ContractItem> itemList;
    private String dualTitle;
    private String dualUnlist;
    private CommonToolBar toolbar;
    /**
     * Built once, on the first call to setupOrderTabs, and kept for the activity's lifetime.
     */
    private ToolbarTabLayout titleTabs;
    /**
     * Set when onResume shows the first page. The next onSubTabChanged with main tab 1 or 2 clears
     * it instead of showing the page again.
     */
    private boolean restoringPage;

    /**
     * Does nothing unless the fragment in the container is an AbsCancelOrderFragment; only cancel
     * pages install this button.
     */
    private OnSafeClickListener cancelAllListener = new OnSafeClickListener() {
        @Override
        public final void onSafeClick(View v){
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof AbsCancelOrderFragment) {
                ((AbsCancelOrderFragment)f).cancelAll();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        toolbar = (CommonToolBar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            toolbar.showBackButton(true, backClickListener);
        }

        // A missing page type throws a RuntimeException with a fixed message, so the activity
        // cannot start.
        pageType = (FuncNo) getIntent().getSerializableExtra("pageType");
        if (pageType == null)
            throw new RuntimeException("没有传入功能类型参数");

        itemList = (ArrayList<ContractItem>) getIntent().getSerializableExtra("itemData");

        dualTitle = getIntent().getStringExtra("dualtitle");
        dualUnlist = getIntent().getStringExtra("dualUnlist");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty-container check keeps later resumes, and recreation that restores a fragment,
        // from adding a second page.
        if (sessionValid && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            restoringPage = true;
            showPage(pageType);
        }
    }

    /**
     * mainTab is the mode passed to setupOrderTabs: 1 for common or credit accounts, 2 for the HK
     * pages. Example: mainTab 1, subTab 1 and a credit login give RZRQ_BARGAINQUERY. A subTab
     * other than 0 or 1 leaves pageType unchanged but still reaches the show step.
     */
    @Override
    public final void onSubTabChanged(int mainTab, int subTab) {
        switch (mainTab) {
            case 1: {
                if (subTab == 0) {
                    pageType = loginType == LoginType.LOGIN_TYPE_COMMON ? FuncNo.COMMON_ORDERQUERY : FuncNo.RZRQ_ORDERQUERY;
                } else if (subTab == 1) {
                    pageType = loginType == LoginType.LOGIN_TYPE_COMMON ? FuncNo.COMMON_BARGAINQUERY : FuncNo.RZRQ_BARGAINQUERY;
                }
                break;
            }
            case 2: {
                if (subTab == 0) {
                    pageType = FuncNo.HKSC_ORDERQUERY;
                } else if (subTab == 1) {
                    pageType = FuncNo.HKSC_BARGAINQUERY;
                }
                break;
            }
            // Any other main tab returns at once and leaves restoringPage as it is.
            default: {
                return;
            }
        }
        if (!restoringPage) {
            showPage(pageType);
        } else {
            restoringPage = false;
        }
    }

    @Override
    public final void onTitleChanged(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Query pages get the title tabs with the matching tab selected, cancel pages get a title and
     * a cancel-all button, and every other page takes its title from pageType.name.
     */
    @Override
    public final void setupToolbarForPage() {
        switch (pageType) {
            case COMMON_ORDERQUERY:
            case RZRQ_ORDERQUERY: {
                // The first argument picks the highlighted tab (0 order query, 1 bargain query);
                // the second is the mode that comes back as mainTab.
                setupOrderTabs(0, 1);
                break;
            }
            case HKSC_ORDERQUERY: {
                setupOrderTabs(0, 2);
                break;
            }
            case COMMON_BARGAINQUERY:
            case RZRQ_BARGAINQUERY: {
                setupOrderTabs(1, 1);
                break;
            }
            case HKSC_BARGAINQUERY: {
                setupOrderTabs(1, 2);
                break;
            }
            case COMMON_CANCEL:
            case RZRQ_CANCEL: {
                toolbar.setTitle(getString(R.string.cancel_order));
                toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.order_cancel_all), cancelAllListener);
                break;
            }
            default: {
                toolbar.setTitle(pageType.name);
            }
        }
    }

    /**
     * Runs only while titleTabs is null, so later calls do nothing and the strip keeps its own
     * selection after a tab switch. The toolbar title is cleared so the tabs take its place.
     */
    private void setupOrderTabs(int subTab, int mode) {
        if (titleTabs == null) {
            titleTabs = new ToolbarTabLayout(this);
            titleTabs.setOnTitleTabSelectedListener(this);
            // Tab index 0 is the order query and index 1 the bargain query, matching subTab in
            // onSubTabChanged.
            titleTabs.setTabs(mode, new String[]{"委托查询", "成交查询"});
            titleTabs.setSelectedPosition(subTab);
            toolbar.setSubTitleView(titleTabs);
            toolbar.setTitle(null);
        }
    }

    /**
     * The parameter hides the field of the same name. The dual-column page builds its own
     * arguments through its factory. The other pages get a new Bundle with the login type, plus
     * itemList for flexible-field detail pages. A type with no case here leaves f null.
     */
    private void showPage(FuncNo pageType) {
        Fragment f = null;

        if (pageType == FuncNo.DUALCOLUMNPAGE) {
            f = DualColumnFragment.newInstance(loginType, itemList, dualUnlist, dualTitle);
        }
        else {
            switch (pageType) {
                case COMMON_ORDERQUERY:
                case RZRQ_ORDERQUERY: {
                    f = new OrderQueryFragment();
                    break;
                }
                case HKSC_ORDERQUERY: {
                    f = new HkscOrderQueryFragment();
                    break;
                }
                case COMMON_BARGAINQUERY:
                case RZRQ_BARGAINQUERY: {
                    f = new BargainQueryFragment();
                    break;
                }
                case HKSC_BARGAINQUERY: {
                    f = new HkscBargainQueryFragment();
                    break;
                }
                case COMMON_CANCEL:
                case RZRQ_CANCEL: {
                    f = new CancelOrderFragment();
                    break;
                }
                case TRADE_ORDERGATHER: {
                    f = new OrderGatherQueryFragment();
                    break;
                }
                case TRADE_BARGAINGATHER: {
                    f = new BargainGatherQueryFragment();
                    break;
                }
                case HKSC_DELIVERORDERDETAIL: {
                    f = new DeliverOrderDetailFragment();
                    break;
                }
                case HKSC_NONSETTLEMENTDETAIL: {
                    f = new NonSettlementDetailFragment();
                    break;
                }
                case HKSC_STATEMENTDETAIL: {
                    f = new StatementDetailFragment();
                    break;
                }
                case HKSC_PORTFOLIOCOST: {
                    f = new PortfolioCostDetailFragment();
                    break;
                }
                case HKSC_REVOLINGFUNDQUERY: {
                    f = new HkscRevolingFundQueryFragment();
                    break;
                }
                case HKSC_DEBTQUERY: {
                    f = new HkscDebtQueryFragment();
                    break;
                }
                case HKSC_EXCHANGERATE: {
                    f = new HkscExchangeRateFragment();
                    break;
                }
                case HKSC_LIMIT: {
                    f = new HkscLimitQueryFragment();
                    break;
                }
                case HKSC_SPREAD: {
                    f = new HkscSpreadQueryFragment();
                    break;
                }
                case HKSC_TRANSCATIONCALENDAR: {
                    f = new HkscTransactionCalendarFragment();
                    break;
                }
                case HKSC_NOTIFYQUERY: {
                    f = new HkscNotifyQueryFragment();
                    break;
                }
                case JZL_APPOINTMENT_DETAIL: {
                    f = new JzlAppointmentDetailFragment();
                    break;
                }
                case RQ_POSITION_DETAIL: {
                    f = new RqPositionDetailFragment();
                    break;
                }
                case RZRQ_REPAYPRIOR_DETAIL: {
                    f = new RepayPriorDetailFragment();
                    break;
                }
            }

            if (f != null) {
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                // Only flexible-field detail fragments receive the row list under "listItem".
                if (f instanceof AbsFlexibleFieldDetailFragment) {
                    args.putSerializable("listItem", itemList);
                }
                f.setArguments(args);
            }
        }

        // Replaces the page when one is shown and adds one otherwise. commitAllowingStateLoss lets
        // this run even after the state is saved, but such a change is lost if the activity is
        // then recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commitAllowingStateLoss();
        }
    }
}
