/*
 * Shows a landscape, swipeable detail view with one pager page per stock from the intent's "list"
 * extra, and routes quick-order work from the hosted fragments and dialogs to one
 * QuickOrderManager. The intent's "position" picks the opening page. Each page change points the
 * manager at the new stock, closes its dialogs and logs a page view. Order, cancel, quote, price
 * and login callbacks all forward to the manager, while relation, history, diagnose and
 * chart-setting taps open other screens. Refresh reopens the same extras in StockDetailActivity at
 * the current page and then finishes this activity.
 */
package cn.com.ralvilix.hq;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.OrderActionListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.StockDetailNavigator;
import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.detail.hq.BaseDetailHqFragment;
import cn.com.ralvilix.hq.detail.hq.StockHqFragment;
import cn.com.ralvilix.hq.detail.hq.level2.Level2Actions;
import cn.com.ralvilix.hq.detail.hq.level2.StockLevelFragment;
import cn.com.ralvilix.hq.detail.land.DetailPagerAdapter;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.quickorder.OrderQueryDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderAbsDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.ArrayList;
import java.util.HashMap;

public class StockDetailLandActivity extends ThemeActivity implements ViewPager.OnPageChangeListener, StockDetailRefreshListener,
        StockHqFragment.OnStockHqListener, StockLevelFragment.StockLevelExpandListener, OrderActionListener, OrderQueryDialog.OrderQueryListener,
        QuickOrderAbsDialog.QuickOrderListener {

    /**
     * Gets an adapter only when onCreate finds a valid stock at the requested position, so callers
     * that read getAdapter() depend on that having happened.
     */
    private ViewPager viewPager;
    /**
     * Owns the quick-order dialogs and the current stock they act on; it is created in onCreate
     * even when the pager stays empty, so later callbacks can always reach it.
     */
    private QuickOrderManager quickOrderManager;
    /**
     * Stocks from the "list" extra, where page n shows stockList.get(n); this is null when the
     * extra is absent.
     */
    private ArrayList<StockItem> stockList;
    /**
     * Read from the "followInfo" extra and passed unchanged to every startOrder call; it may be
     * null.
     */
    private TradeOption followInfo;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        hideSystemUiInLandscape();
        setContentView(R.layout.hq_stockdetail_land_activity);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        stockList = getIntent().getParcelableArrayListExtra("list");
        int position = getIntent().getIntExtra("position", 0);
        // The adapter and page listener are attached only when the list exists, the position is
        // below its size and the stock there is non-null; otherwise the pager shows nothing and
        // onPageSelected is never registered.
        if (stockList != null && position < stockList.size()) {
            StockItem curStock = stockList.get(position);
            if (curStock != null) {
                DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), stockList);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);
                viewPager.setCurrentItem(position);
                viewPager.addOnPageChangeListener(this);
            }
        }
        followInfo = getIntent().getParcelableExtra("followInfo");

        quickOrderManager = new QuickOrderManager(this, AppSettings.getThemeMode());
        StockItem selected = null;
        // Repeats the lookup so the manager starts on the stock of the opening page, e.g. a list
        // of 3 with position 2 makes the third stock current.
        if (stockList != null && position < stockList.size()) {
            selected = stockList.get(position);
        }
        if (selected != null) {
            quickOrderManager.curStockItem = selected;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Uses the pager's current page instead of the intent position, so after a swipe the
            // page view logged on resume is for the stock now on screen.
            int position = viewPager.getCurrentItem();
            StockItem selected = null;
            if (stockList != null && position < stockList.size()) {
                selected = stockList.get(position);
            }
            if (selected != null) {
                StockDetailTracker.trackPageView(selected, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first tries to close quick-order dialogs and leaves the screen only when
        // dismissDialogs returns false.
        if (!quickOrderManager.dismissDialogs()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager's state is stored in the same bundle, and onRestoreInstanceState reads it
        // back from there.
        if (quickOrderManager != null)
            quickOrderManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (quickOrderManager != null)
            quickOrderManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onRefresh() {
        // Copies every original extra, then overwrites "position" with the page now shown, so
        // swiping from page 0 to page 2 reopens the portrait screen at 2; finish removes this
        // landscape screen from the back stack.
        final Intent detailIntent = new Intent(this, StockDetailActivity.class);
        detailIntent.putExtras(getIntent());
        detailIntent.putExtra("position", viewPager.getCurrentItem());
        startActivity(detailIntent);
        finish();
    }

    @Override
    public final void onConditionOrder(StockItem stock) { }

    @Override
    public final void onEarlyWarn(StockItem stock) { }

    @Override
    public final void onRelationClick(StockItem stock) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        intent.putExtra("type", DetailPageType.STOCK_RELATION);
        intent.putExtra("stock", stock);
        startActivity(intent);
    }

    @Override
    public final void onHistoryClick(StockItem stock) {
        Intent intent = new Intent(this, StockDetailCommnActivity.class);
        // Either monetary-fund board opens the historical-yield page, and every other stock opens
        // the net-value history.
        if (stock.isClass(MarketBoard.FUND_SS_MONETARY) || stock.isClass(MarketBoard.FUND_CN_MONETARY)) {
            intent.putExtra("type", DetailPageType.HISTORY_YIELD);
        } else {
            intent.putExtra("type", DetailPageType.NAV_HISTORY);
        }
        intent.putExtra("stock", stock);
        startActivity(intent);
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
    public final void onBeaconMenu() { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Safe to index here because this listener is only registered in the branch that built the
        // adapter from a non-null stockList. The current stock is updated before dialogs are
        // dismissed, so dialogs opened for the previous stock close.
        StockItem stock = stockList.get(position);
        if (quickOrderManager != null) {
            quickOrderManager.curStockItem = stock;
            quickOrderManager.dismissDialogs();
        }
        StockDetailTracker.trackPageView(stock, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public final void onOrderAction(StockDetailHost.ClickAction action, QuickOrderInfo selectInfo) {
        quickOrderManager.startOrder(action, selectInfo, followInfo);
    }

    @Override
    public final void onQuoteSelected(String buy1Price, int buy1Zd, String sell1Price, int sell1Zd) {
        quickOrderManager.fillOrder(buy1Price, buy1Zd, sell1Price, sell1Zd);
    }

    @Override
    public final void requestStockLevel(int width, Level2Actions.Level2ActionListener listener) { }

    @Override
    public final void requestUpgrade(Level2Actions.Level2ActionListener listener) { }

    @Override
    public final void onSeatClick(StockItem stockItem) { }

    @Override
    public final void expandLevel(int width) { }

    @Override
    public final void collapseLevel(int width) { }

    @Override
    public final void onCancelOrder(LoginType loginType, StockItem item) {
        quickOrderManager.startCancel(loginType, item);
    }

    @Override
    public final void onDiagnose(StockItem stock) {
        StockDetailNavigator.openStockDiagnose(this, stock);
    }

    @Override
    public final void onPriceLevelSelected(String levelCode, String price) {
        // The price goes into the pending order before the report is sent. The level code is
        // reported as the level attribute.
        quickOrderManager.updateOrderPrice(price);
        HashMap<String, String> attr = new HashMap<>();
        attr.put("quick_trade_click_bs5_level", levelCode);
        UacReportKt.reportStringEvent("quick_trade_click_bs5", attr);
    }

    @Override
    public final void onOpenAccountRequested() { }

    @Override
    public final void onLocalOrdersLoaded(ArrayList<QuickOrderLocalItem> orders) {
        // The loaded local orders decide which login type the manager selects.
        quickOrderManager.selectLoginType(orders, true);
    }

    @Override
    public final void onItemAdded(QuickOrderLocalItem item) {
        // Order points are drawn only when the adapter's current fragment is a
        // BaseDetailHqFragment; other fragments ignore the new item.
        DetailPagerAdapter adapter = (DetailPagerAdapter) viewPager.getAdapter();
        if (adapter.currentFragment instanceof BaseDetailHqFragment) {
            ((BaseDetailHqFragment) adapter.currentFragment).showOrderPoints(item);
        }
    }

    @Override
    public final void onDismissed() {
        // Skips touching the pager once the activity is finishing, because a dialog can be
        // dismissed during teardown.
        if (isFinishing()) {
            return;
        }

        setLoading(false);
    }

    @Override
    public final void onPriceTextClick(String stockCode) {
        quickOrderManager.refreshOrderPrice(stockCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes reach the manager; the data intent is not forwarded.
        quickOrderManager.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public final void onLoginRequested(LoginType loginType) {
        quickOrderManager.startQuery(loginType);
    }

    @Override
    public final boolean isTradeTabVisible() {
        // The trade tab is hidden for as long as the static loginFlowActive flag on
        // LoginRequiredActivity is set.
        return !(LoginRequiredActivity.loginFlowActive);
    }

    /**
     * Passes the flag unchanged to the adapter's setPageVisible, so setLoading(false) from
     * onDismissed calls setPageVisible(false).
     */
    public final void setLoading(boolean loading) {
        DetailPagerAdapter adapter = (DetailPagerAdapter) viewPager.getAdapter();
        adapter.setPageVisible(loading);
    }

}
