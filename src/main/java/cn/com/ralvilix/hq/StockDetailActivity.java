/*
 * Hosts a swipeable detail screen for a list of securities. The intent supplies either a
 * parcelable list with a start position, or separate code, name, exchange and class extras, and a
 * ViewPager adapter builds one page per entry. The list and the pager's current index are the
 * shared state: most callbacks read the stock at that index and start another screen with it. The
 * activity implements many listener interfaces, so its pages, menu dialogs and tip views call back
 * into it for navigation, quick orders, level-two purchase flows and header widgets. Quick-order
 * work goes to a QuickOrderManager created in onCreate. The page-change, back-press, save/restore
 * and result callbacks keep that manager in step with the screen.
 */
package cn.com.ralvilix.hq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.RegisterActivity;
import cn.com.ralvilix.beacon.chip.ChipDistActivity;
import cn.com.ralvilix.beacon.dksignal.DKSignalActivity;
import cn.com.ralvilix.beacon.investment.InvestmentActivity;
import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.hq.detail.BeaconMenuDialog;
import cn.com.ralvilix.hq.detail.ConditionMenuDialog;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.OrderActionListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailFragment;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.StockDetailNavigator;
import cn.com.ralvilix.hq.detail.StockDetailPagerAdapter;
import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.detail.StockTipView;
import cn.com.ralvilix.hq.detail.StockWarnMenuDialog;
import cn.com.ralvilix.hq.detail.f10.F10Listener;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.hq.BaseDetailHqFragment;
import cn.com.ralvilix.hq.detail.hq.DetailPanel;
import cn.com.ralvilix.hq.detail.hq.RefreshListener;
import cn.com.ralvilix.hq.detail.hq.StatusView;
import cn.com.ralvilix.hq.detail.hq.StatusViewFactory;
import cn.com.ralvilix.hq.detail.hq.StockDetailLongFragment;
import cn.com.ralvilix.hq.detail.hq.StockHqFragment;
import cn.com.ralvilix.hq.detail.hq.StatusPanel;
import cn.com.ralvilix.hq.detail.hq.level2.Level2Actions;
import cn.com.ralvilix.hq.detail.hq.level2.StockLevelFragment;
import cn.com.ralvilix.hq.detail.info.ZbClickListener;
import cn.com.ralvilix.hq.detail.news.NewsTypeListener;
import cn.com.ralvilix.hq.detail.news.OnNewsClickListener;
import cn.com.ralvilix.hq.detail.prices.BondSameTypeClickListener;
import cn.com.ralvilix.hq.detail.prices.StockClickListener;
import cn.com.ralvilix.hq.detail.prices.ZgClickListener;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.Level2BuyLauncher;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.quantitative.ConditionOrderNavigator;
import cn.com.ralvilix.quantitative.StockWarnSubscribeActivity;
import cn.com.ralvilix.talent.StockPortfolioActivity;
import cn.com.ralvilix.talent.TalentIntents;
import cn.com.ralvilix.talent.TalentPage;
import cn.com.ralvilix.talent.TalentResultHandler;
import cn.com.ralvilix.talent.TalentViewActivity;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.talent.view.ItemUpdateListener;
import cn.com.ralvilix.trade.quickorder.OrderQueryDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderAbsDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.DataCallback;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockDetailActivity extends ThemeActivity implements ViewPager.OnPageChangeListener, BeaconMenuDialog.BeaconMenuListener,
        ConditionMenuDialog.ConditionMenuListener, StockTipView.TipListener, StockWarnMenuDialog.WarnListener,
        F10Listener, StockDetailRefreshListener, StockHqFragment.OnStockHqListener,
        StatusViewFactory, StockLevelFragment.StockLevelExpandListener, ZbClickListener,
        OrderActionListener, OnNewsClickListener, NewsTypeListener, StockClickListener, BondSameTypeClickListener,
        ZgClickListener, ListCallback, ArticleHolder.ArticleActionListener, OrderQueryDialog.OrderQueryListener,
        QuickOrderAbsDialog.QuickOrderListener, DataCallback {

    /**
     * True when another instance started this one from onStockClick. Here a further stock click
     * closes this screen instead of opening another, so repeated stock clicks alternate between
     * opening one screen and returning.
     */
    private boolean fromAh = false;

    /**
     * Container that createView fills with the current DetailPanel's view. It is cleared only when
     * the panel type changes.
     */
    private FrameLayout subtitleLayout;
    private ViewPager viewPager;
    private StockDetailPagerAdapter pagerAdapter;

    private View hornView;
    private View refreshView;
    private View searchView;
    private TextView titleView;
    /**
     * Last panel built by createView. It is reused and rebound while the requested type matches,
     * and replaced when a new known type is asked for.
     */
    private DetailPanel hqFragment;

    /**
     * Securities shown by the pager, one page each, so list indexes match ViewPager positions. Set
     * once in onCreate and not null after it.
     */
    private ArrayList<StockItem> stockList;

    /**
     * Optional trade option read from the intent. It is passed unchanged into every quick-order
     * start.
     */
    private TradeOption followInfo;

    /**
     * onArticleAction stores the list item to update here, and onActivityResult passes every
     * result to it.
     */
    private TalentResultHandler talentHelper = new TalentResultHandler();
    private QuickOrderManager quickOrderManager;
    /**
     * Created lazily by the first level-two request. Its listener holds the page callback from the
     * moment the purchase or registration screen starts until onActivityResult handles the result.
     */
    private Level2Actions level2Helper;
    private OpenAccountHelper openAccountHelper;
    /**
     * Opens the search screen by class name with a request code of 0, then records a header click
     * for the current stock when one is available.
     */
    private ThrottledClickListener searchClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            StockDetailActivity context = StockDetailActivity.this;
            Intent intent = new Intent();
            intent.setClassName(context, "cn.com.ralvilix.search.SearchProductActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The context is this activity, so the instanceof test always passes and the screen is
            // started for a result.
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                activity.startActivityForResult(intent, 0);
            }
            // Tracking uses getCurrentStock, so it is skipped when the index is out of range or
            // the stock reports itself unavailable.
            StockItem currentStock = StockDetailActivity.this.getCurrentStock();
            if (currentStock != null) {
                StockDetailTracker.trackElementClick("搜索", StockDetailTracker.PageElement.headerPosition, currentStock.stockCode, currentStock.stockName);
            }
        }
    };

    @Override
    public final void accept(Object data) {
        TalentIntents.openPovDetail(this, (ArticleData) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_stockdetail);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = (TextView) findViewById(R.id.title);
        subtitleLayout = (FrameLayout) findViewById(R.id.subtitle);
        hornView = findViewById(R.id.horn);
        searchView = findViewById(R.id.search);
        refreshView = findViewById(R.id.refresh);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The horn is shown only through showHornView, after the tip is closed or while the portfolio tip
        // is off.
        hornView.setVisibility(View.INVISIBLE);
        searchView.setOnClickListener(searchClickListener);
        // Refresh looks up the current page's child fragment in its container slot. It refreshes
        // that fragment only if it implements RefreshListener, and reports the refresh event in
        // either case.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StockDetailPagerAdapter stockDetailPagerAdapter = (StockDetailPagerAdapter) viewPager.getAdapter();
                if (stockDetailPagerAdapter != null && stockDetailPagerAdapter.currentFragment != null) {
                    Fragment fragment = stockDetailPagerAdapter.currentFragment.getChildFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null && fragment instanceof RefreshListener) {
                        ((RefreshListener) fragment).onRefresh();
                    }
                }
                UacReportKt.reportEvent("quote_stock_page_refresh", null);
            }
        });
        // Intent contract: either 'list' plus 'position', or the single-stock extras 'stkname',
        // 'stkcode', 'stkexchid' and 'stkclassid'. 'isFromAh' is optional and defaults to false.
        fromAh = getIntent().getBooleanExtra("isFromAh", false);
        stockList = getIntent().getParcelableArrayListExtra("list");
        int intExtra = getIntent().getIntExtra("position", 0);
        // With no list, a one-element list is built from the single-stock extras, so the position
        // must be 0 in this case.
        if (stockList == null) {
            StockItem stockItem = new StockItem();
            stockItem.stockName = getIntent().getStringExtra("stkname");
            stockItem.stockCode = getIntent().getStringExtra("stkcode");
            // Exchange and class ids arrive as strings. NumberParser converts them, with 0 as the
            // default it is given.
            stockItem.exchangeId = NumberParser.toInteger(getIntent().getStringExtra("stkexchid"), 0).intValue();
            stockItem.classId = NumberParser.toInteger(getIntent().getStringExtra("stkclassid"), 0).intValue();
            stockList = new ArrayList<>();
            stockList.add(stockItem);
        }
        if (stockList != null) {
            // The stock at the start position sets the title. The adapter gets the whole list so
            // the user can swipe to the neighbouring stocks.
            StockItem stockItem2 = stockList.get(intExtra);
            if (stockItem2 != null) {
                titleView.setText(stockItem2.stockName + " " + stockItem2.stockCode);
                pagerAdapter = new StockDetailPagerAdapter(getSupportFragmentManager(), stockList);
                viewPager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the current one alive.
                viewPager.setOffscreenPageLimit(1);
                viewPager.setCurrentItem(intExtra);
                // The listener is added after setCurrentItem, so the initial selection does not
                // reach onPageSelected. onResume records the first page view instead.
                viewPager.addOnPageChangeListener(this);
            }
        }
        followInfo = (TradeOption) getIntent().getParcelableExtra("followInfo");
        quickOrderManager = new QuickOrderManager(this, AppSettings.getThemeMode());
        // The bounds check guards the lookup. With a null entry the manager's curStockItem is left
        // unset.
        StockItem stockItem = (stockList == null || intExtra >= stockList.size()) ? null : stockList.get(intExtra);
        if (stockItem != null) {
            quickOrderManager.curStockItem = stockItem;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view every time the screen returns to the foreground, for the stock at
        // the current pager index.
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            StockItem stockItem = (stockList == null || currentItem >= stockList.size()) ? null : stockList.get(currentItem);
            if (stockItem != null) {
                StockDetailTracker.trackPageView(stockItem, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When dismissDialogs returns true the back press ends there. Otherwise the default back
        // handling runs and may close the activity.
        if (!quickOrderManager.dismissDialogs()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Quick-order state goes into the same bundle and is read back in onRestoreInstanceState.
        if (quickOrderManager != null) {
            quickOrderManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (quickOrderManager != null) {
            quickOrderManager.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public final void onRefresh() {
        Intent intent = new Intent(this, StockDetailLandActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("position", viewPager.getCurrentItem());
        startActivity(intent);
        finish();
    }

    @Override
    public final void onRelationClick(StockItem stockItem) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        intent.putExtra("type", DetailPageType.STOCK_RELATION);
        intent.putExtra("stock", stockItem);
        startActivity(intent);
    }

    @Override
    public final void onHistoryClick(StockItem stockItem) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        // A monetary fund on either board gets the HISTORY_YIELD page. Every other security gets
        // NAV_HISTORY.
        if (stockItem.isClass(MarketBoard.FUND_SS_MONETARY) || stockItem.isClass(MarketBoard.FUND_CN_MONETARY)) {
            intent.putExtra("type", DetailPageType.HISTORY_YIELD);
        } else {
            intent.putExtra("type", DetailPageType.NAV_HISTORY);
        }
        intent.putExtra("stock", stockItem);
        startActivity(intent);
    }

    @Override
    public final void onSeatClick(StockItem stockItem) {
        HkscShortSellAndSeatActivity.start(this, stockItem);
    }

    @Override
    public final void onPricesClick() {
        StockDetailNavigator.openKLineSetting(this);
    }

    @Override
    public final void onPricesLongClick() {
        StockDetailNavigator.openKtecSetting(this);
    }

    @Override
    public final void refresh() {
        int currentItem = viewPager.getCurrentItem();
        StockItem stockItem = stockList.get(currentItem);
        // A null entry is replaced by a stock whose only field set is the name, so the target
        // still gets a title. Its code is then null.
        if (stockItem == null) {
            stockItem = new StockItem();
            stockItem.stockName = "股票";
        }
        String stockName = stockItem.stockName;
        String stockCode = stockItem.stockCode;
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stockCode);
        bundle.putSerializable("count", 0);
        bundle.putSerializable("resource", cn.com.ralvilix.talent.R.layout.talent_view_list_fragment);
        Intent intent = new Intent(this, TalentViewActivity.class);
        intent.putExtra("TalentFunction", TalentPage.StockTalent);
        intent.putExtra("TalentFunctionArgs", bundle);
        intent.putExtra("stockname", stockName);
        startActivity(intent);
    }

    @Override
    public void onPageSelected(int position) {
        StockItem stockItem = stockList.get(position);
        if (stockItem != null) {
            titleView.setText(stockItem.stockName + " " + stockItem.stockCode);
            hornView.setVisibility(View.INVISIBLE);
        }
        if (quickOrderManager != null) {
            quickOrderManager.curStockItem = stockItem;
            quickOrderManager.dismissDialogs();
        }
        StockDetailTracker.trackPageView(stockItem, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onCancelOrder(LoginType loginType, StockItem stockItem) {
        quickOrderManager.startCancel(loginType, stockItem);
    }

    @Override
    public final void onLoginRequested(LoginType loginType) {
        quickOrderManager.startQuery(loginType);
    }

    @Override
    public final boolean isTradeTabVisible() {
        return !LoginRequiredActivity.loginFlowActive;
    }

    @Override
    public final void onOpenAccountRequested() {
        // The helper is created on first use and reused for later requests.
        if (openAccountHelper == null) {
            openAccountHelper = new OpenAccountHelper();
        }
        openAccountHelper.startOpenAccount(StockDetailActivity.this, Interactives.forActivity(StockDetailActivity.this));
    }

    @Override
    public final void onLocalOrdersLoaded(ArrayList<QuickOrderLocalItem> list) {
        quickOrderManager.selectLoginType(list, false);
    }

    @Override
    public final void onConditionOrder(StockItem stockItem) {
        ConditionMenuDialog.show(getSupportFragmentManager(), stockItem);
    }

    @Override
    public final void onDiagnose(StockItem stockItem) {
        // Navigation runs before the footer click is tracked. onEarlyWarn does the same two steps
        // in the opposite order.
        StockDetailNavigator.openStockDiagnose(this, stockItem);
        StockDetailTracker.trackElementClick("个股诊断", StockDetailTracker.PageElement.footerPosition, stockItem.stockCode, stockItem.stockName);
    }

    @Override
    public final void onEarlyWarn(StockItem stockItem) {
        StockDetailTracker.trackElementClick("盯盘助手", StockDetailTracker.PageElement.footerPosition, stockItem.stockCode, stockItem.stockName);
        StockWarnMenuDialog.show(getSupportFragmentManager(), stockItem);
    }

    @Override
    public final void onStockClick(StockItem stockItem) {
        // Inside a screen opened from here (fromAh), a stock click just returns. Otherwise a new
        // one-stock detail screen opens with isFromAh set, so a stock click inside that screen
        // closes it again.
        if (fromAh) {
            finish();
        } else {
            Intent intent = new Intent(this, StockDetailActivity.class);
            intent.putExtra("position", 0);
            ArrayList stocks = new ArrayList();
            stocks.add(stockItem);
            intent.putParcelableArrayListExtra("list", stocks);
            intent.putExtra("isFromAh", true);
            startActivity(intent);
        }
    }

    @Override
    public final void onBondSameTypeClick() {
        // Builds a rank-list section for bonds of the current stock's class. It returns early when
        // there is no list or the entry is null.
        if (stockList == null) {
            return;
        }
        StockItem stockItem = stockList.get(viewPager.getCurrentItem());
        if (stockItem == null) {
            return;
        }
        // The fully qualified name is needed because the imported MarketBoard is the model class
        // of the same simple name.
        cn.com.ralvilix.hq.MarketBoard sectionItem = new cn.com.ralvilix.hq.MarketBoard("同类债券",
                "srt_bond_buy_back", "", String.valueOf(stockItem.classId));
        StockNavigator.openRankList(this, sectionItem);
    }

    @Override
    public final void onZgClick(StockItem stockItem) {
        Intent intent = new Intent(this, StockDetailActivity.class);
        intent.putExtra("position", 0);
        ArrayList stocks = new ArrayList();
        stocks.add(stockItem);
        intent.putParcelableArrayListExtra("list", stocks);
        startActivity(intent);
    }

    @Override
    public final void onItemAdded(QuickOrderLocalItem item) {
        StockDetailPagerAdapter adapter = (StockDetailPagerAdapter) viewPager.getAdapter();
        if (adapter != null && adapter.currentFragment != null) {
            Fragment fragment = adapter.currentFragment.getChildFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof StockDetailLongFragment) {
                StockDetailLongFragment longFragment = (StockDetailLongFragment) fragment;
                if (longFragment.hqFragment instanceof BaseDetailHqFragment) {
                    ((BaseDetailHqFragment) longFragment.hqFragment).showOrderPoints(item);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the talent helper and the quick-order manager before the level-two
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            talentHelper.handleResult(requestCode, data);
            quickOrderManager.handleActivityResult(requestCode, resultCode);
            if (level2Helper != null) {
                Level2Actions level2Helper = this.level2Helper;
                // levelIdFirst comes from requestUpgrade and levelIdSecond from requestStockLevel.
                // A RESULT_OK result retries the request; anything else only hides the progress.
                if (requestCode == Level2Actions.levelIdFirst) {
                    if (resultCode == RESULT_OK) {
                        level2Helper.listener.onRetryRequest();
                    } else {
                        level2Helper.listener.onHideProgress();
                    }
                } else if (requestCode == Level2Actions.levelIdSecond) {
                    if (resultCode == RESULT_OK) {
                        level2Helper.listener.onRetryLevel2Request();
                    } else {
                        level2Helper.listener.onHideLoading();
                    }
                }
                // The listener is cleared after any result, matching or not, so each stored
                // listener gets at most one callback here.
                level2Helper.listener = null;
            }
        } catch (Exception e) {
            // failures while dispatching results are ignored
        }
    }

    @Override
    public final void onDismissed() {
        // Skipped while finishing. Otherwise the adapter's full-screen flag is set to false
        // through refreshAdapter.
        if (!isFinishing()) {
            refreshAdapter(false);
        }
    }

    @Override
    public final void onOrderAction(StockDetailHost.ClickAction clickAction, QuickOrderInfo quickOrderInfo) {
        // The followInfo from the intent goes with every order start.
        quickOrderManager.startOrder(clickAction, quickOrderInfo, followInfo);
    }

    @Override
    public final void onQuoteSelected(String buy1Price, int buy1Zd, String sell1Price, int sell1Zd) {
        quickOrderManager.fillOrder(buy1Price, buy1Zd, sell1Price, sell1Zd);
    }

    @Override
    public final void onPriceTextClick(String stockCode) {
        quickOrderManager.refreshOrderPrice(stockCode);
    }

    @Override
    public final void onPriceLevelSelected(String levelCode, String price) {
        // The chosen price goes to the order first. The level code is used only in the report.
        quickOrderManager.updateOrderPrice(price);
        HashMap<String, String> map = new HashMap<>();
        map.put("quick_trade_click_bs5_level", levelCode);
        // Reports which price level was tapped, using the level code passed in.
        UacReportKt.reportStringEvent("quick_trade_click_bs5", map);
    }

    @Override
    public final void onTipShown() {
        // With the portfolio tip on the page just refreshes. With it off the horn appears so the user can
        // turn it back on.
        if (AppSettings.isPortfolioTipEnabled()) {
            refreshCurrentPage();
        } else {
            showHornView();
        }
    }

    @Override
    public final void onTipClicked() {
        // Opens the portfolio screen for the current stock with its code and name. A null entry
        // does nothing.
        int currentItem = viewPager.getCurrentItem();
        StockItem stockItem = stockList.get(currentItem);
        if (stockItem == null) {
            return;
        }
        String stockCode = stockItem.stockCode;
        String stockName = stockItem.stockName;
        Bundle bundle = new Bundle();
        bundle.putString("stkCode", stockCode);
        bundle.putString("stkName", stockName);
        StockPortfolioActivity.start(this, bundle);
    }

    @Override
    public final void onTipClosed() {
        // Closing the tip turns the portfolio tip off. The horn click turns it back on, refreshes the page
        // and hides the horn again.
        AppSettings.setPortfolioTipEnabled(false);
        showHornView();
    }

    @Override
    public final void onBeaconMenu() {
        BeaconMenuDialog.show(getSupportFragmentManager(), this);
    }

    @Override
    public final DetailPanel createView(StockItem stockItem, int type) {
        if (hqFragment != null && hqFragment.getViewType() == type) {
            hqFragment.bind(stockItem);
            return hqFragment;
        }
        if (type == StatusViewFactory.ViewType.TYPE_TEXT) {
            hqFragment = new StatusPanel(this);
        } else if (type == StatusViewFactory.ViewType.TYPE_STATUS) {
            hqFragment = new StatusView(this);
        } else {
            return null;
        }
        subtitleLayout.removeAllViews();
        subtitleLayout.addView(hqFragment.getView());
        hqFragment.bind(stockItem);
        return hqFragment;
    }

    private void showHornView() {
        // Every call sets a new click listener. Clicking refreshes the page, turns the portfolio
        // tip back on and hides the horn.
        hornView.setVisibility(View.VISIBLE);
        hornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                refreshCurrentPage();
                AppSettings.setPortfolioTipEnabled(true);
                hornView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void refreshCurrentPage() {
        // Does nothing when no adapter was set.
        StockDetailPagerAdapter adapter = (StockDetailPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            adapter.refreshCurrent();
        }
    }

    /**
     * The flag goes straight to setFullScreen. onDismissed passes false.
     */
    public final void refreshAdapter(boolean requestHq) {
        StockDetailPagerAdapter stockDetailPagerAdapter = (StockDetailPagerAdapter) viewPager.getAdapter();
        if (stockDetailPagerAdapter != null) {
            stockDetailPagerAdapter.setFullScreen(requestHq);
        }
    }

    @Override
    public final void onArticleAction(ArticleData articleData, ItemUpdateListener itemUpdateListener) {
        // The listener is stored before the detail opens, so the talent helper has it when
        // onActivityResult passes on the result.
        talentHelper.detailView = itemUpdateListener;
        TalentIntents.openPovDetail(this, articleData);
    }

    @Override
    public final void onListChanged(ArrayList<StockItem> list) {
    }

    @Override
    public final void onListLoaded(int position, ArrayList<StockItem> list) {
        // Opens the section stock list at the position given, with the list it was loaded with.
        StockNavigator.openSectionStock(this, position, list);
    }

    @Override
    public final void onConditionSelected(StockItem stockItem, boolean auto) {
        ConditionOrderNavigator.openOrder(this, stockItem, "stockmmd", auto);
    }

    @Override
    public final void onT0Selected(StockItem stockItem, String pageType) {
        // The security is named by its code and exchange id joined with a dot. For example, code
        // 000001 with exchange id 2 gives "000001.2".
        ConditionOrderNavigator.openT0Holding(this, pageType, "stockmmd",
                stockItem.stockCode + "." + stockItem.exchangeId, null, 0);
    }

    @Override
    public final void expandLevel(int code) {
        Fragment fragment = pagerAdapter.currentFragment;
        if (fragment instanceof StockDetailFragment) {
            ((StockDetailFragment) fragment).switchPage(false, code);
            pagerAdapter.setLongPage(false);
        }
    }

    @Override
    public final void collapseLevel(int type) {
        Fragment fragment = pagerAdapter.currentFragment;
        if (fragment instanceof StockDetailFragment) {
            ((StockDetailFragment) fragment).switchPage(true, type);
            pagerAdapter.setLongPage(true);
        }
    }

    @Override
    public final void requestStockLevel(int levelId, Level2Actions.Level2ActionListener actionListener) {
        if (level2Helper == null) {
            level2Helper = new Level2Actions();
        }
        level2Helper.listener = actionListener;
        Level2BuyLauncher.launchBuy(StockDetailActivity.this, levelId, Level2Actions.levelIdSecond);
    }

    @Override
    public final void requestUpgrade(Level2Actions.Level2ActionListener actionListener) {
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            if (level2Helper == null) {
                level2Helper = new Level2Actions();
            }
            level2Helper.listener = actionListener;
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, Level2Actions.levelIdFirst);
        }
    }

    @Override
    public final void openPageForType(DetailPageType pageType) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        intent.putExtra("type", pageType);
        int currentItem = viewPager.getCurrentItem();
        StockItem stockItem = stockList.get(currentItem);
        if (stockItem == null) {
            stockItem = new StockItem();
            stockItem.stockName = "股票";
        }
        intent.putExtra("stock", stockItem);
        startActivity(intent);
    }

    @Override
    public final void onNewsClick(DetailPageType pageType, int index, ArrayList<AnnouncementItem> itemArrayList) {
        StockDetailListActivity.start(this, pageType, index, itemArrayList);
    }

    @Override
    public final void onNewsType(DetailPageType type) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        intent.putExtra("type", type);
        int currentItem = viewPager.getCurrentItem();
        StockItem stockItem = stockList.get(currentItem);
        if (stockItem == null) {
            stockItem = new StockItem();
            stockItem.stockName = "股票";
        }
        intent.putExtra("stock", stockItem);
        startActivity(intent);
    }

    @Override
    public final void openNewsDetail(int pos, List<DataItem.NewsItem> itemArrayList) {
        StockDetailListActivity.start(this, DetailPageType.F10_NEWS_DETAIL, pos, (ArrayList) itemArrayList);
    }

    @Override
    public final void openNoticeDetail(int pos, List<DataItem.NewsItem> itemArrayList) {
        StockDetailListActivity.start(this, DetailPageType.F10_NOTICE_DETAIL, pos, (ArrayList) itemArrayList);
    }

    @Override
    public final void onZbClick(String cmd, String title) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        intent.putExtra("type", DetailPageType.CWZB);
        intent.putExtra("cmd", cmd);
        intent.putExtra("title", title);
        int currentItem = viewPager.getCurrentItem();
        intent.putExtra("stock", stockList.get(currentItem));
        startActivity(intent);
    }

    @Override
    public final void onChip() {
        StockItem stockItem = getCurrentStock();
        if (stockItem == null) {
            return;
        }
        Intent intent = new Intent(this, ChipDistActivity.class);
        intent.putExtra("StockCode", stockItem.stockCode);
        intent.putExtra("ExchId", String.valueOf(stockItem.exchangeId));
        intent.putExtra("ClassId", String.valueOf(stockItem.classId));
        intent.putExtra("StockName", stockItem.stockName);
        startActivity(intent);
    }

    @Override
    public final void onDk() {
        // Same guard as onChip. The four identity fields travel in a bundle of string values.
        StockItem stockItem = getCurrentStock();
        if (stockItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("stkCode", stockItem.stockCode);
        bundle.putString("exchId", String.valueOf(stockItem.exchangeId));
        bundle.putString("classId", String.valueOf(stockItem.classId));
        bundle.putString("stkName", stockItem.stockName);
        DKSignalActivity.start(this, "main", bundle, 0);
    }

    @Override
    public final void onLive() {
        StockItem stockItem = getCurrentStock();
        if (stockItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("stockItem", stockItem);
        LargeUnitActivity.start(this, "sigle", bundle);
    }

    @Override
    public final void onZone() {
        StockItem stockItem = getCurrentStock();
        if (stockItem == null) {
            return;
        }
        // Copies the four identity fields into the parser's entry type, which InvestmentActivity
        // takes.
        StockParser.SecurityEntry securityEntry = new StockParser.SecurityEntry();
        securityEntry.name = stockItem.stockName;
        securityEntry.code = stockItem.stockCode;
        securityEntry.exchangeId = stockItem.exchangeId;
        securityEntry.classId = stockItem.classId;
        InvestmentActivity.openStock(this, securityEntry);
    }

    /**
     * Returns null when the list is missing, the index is past the end, the entry is null or
     * isAvailable is false. Callers treat null as "do nothing". For example, index 3 in a
     * three-item list yields null.
     */
    private StockItem getCurrentStock() {
        int currentItem = viewPager.getCurrentItem();
        StockItem stockItem = (stockList == null || currentItem >= stockList.size()) ? null : stockList.get(currentItem);
        return stockItem != null && stockItem.isAvailable() ? stockItem : null;
    }

    @Override
    public final void onWarnSelected(StockItem stockItem, String pageType) {
        Intent intent = new Intent(this, StockWarnSubscribeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_item", stockItem);
        intent.putExtra("params", bundle);
        intent.putExtra("type", pageType);
        startActivity(intent);
    }
}
