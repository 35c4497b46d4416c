package cn.com.ralvilix.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static gateway.AppHosts.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.BeaconMenuDialog;
import cn.com.ralvilix.l2perms.MineLevel2BuyActivity;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.beacon.chip.ChipDistActivity;
import cn.com.ralvilix.beacon.chip.ChipDistViewModel;
import cn.com.ralvilix.beacon.dksignal.DKSignalActivity;
import cn.com.ralvilix.beacon.model.ChipDist;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.detail.hq.ChartPeriod;
import cn.com.ralvilix.hq.detail.hq.FundMoneyMarketHistoryFragment;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.OrderActionListener;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.detail.hq.DetailPanel;
import cn.com.ralvilix.hq.detail.hq.StatusViewFactory;
import cn.com.ralvilix.hq.detail.hq.StockHqFragment;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.hq.detail.f10.F10Category;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.f10.model.F10Request;
import cn.com.ralvilix.hq.detail.f10.model.ShortSellRequest;
import cn.com.ralvilix.hq.detail.news.NewsListFragment;
import cn.com.ralvilix.hq.detail.news.OnNewsClickListener;
import cn.com.ralvilix.hq.detail.hq.HqDetailView;
import cn.com.ralvilix.hq.detail.hq.HqPresenter;
import cn.com.ralvilix.hq.detail.hq.level2.Level2Actions;
import cn.com.ralvilix.hq.detail.hq.level2.Level2Manager2;
import cn.com.ralvilix.hq.detail.hq.level2.StockLevelFragment;
import cn.com.ralvilix.l2perms.permission.Level2PermissionManager;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.hq.widget.datevalue.DateValueView;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.model.hq.detail.FundNavLoader;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.hq.detail.TradeDetailLoader;
import cn.com.ralvilix.net.BaseNetSource;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;

import gateway.Gateway;
import gateway.AppHosts;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The stock detail page's data jobs against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class DetailJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway != null) return;
        gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** The chart area of the detail page as the presenter sees it: a period and what was shown. */
    static final class ChartView implements HqDetailView {
        final ChartPeriod chart;
        final KlinePeriod kline;
        EnumMap<QuoteField, Object> snapshot;
        MinutesData[] minutes;
        ArrayList<QuotePoint> bars;

        ChartView(ChartPeriod chart, KlinePeriod kline) {
            this.chart = chart;
            this.kline = kline;
        }

        public boolean isReady() { return true; }
        public KlinePeriod getKlinePeriod() { return kline; }
        public ChartPeriod getChartPeriod() { return chart; }
        public IndicatorType getIndicator() { return IndicatorType.MACD; }
        public PriceAdjust getPriceAdjust() { return PriceAdjust.NOFQ; }
        public EnumSet<QuoteField> getFields() { return EnumSet.of(QuoteField.NAME, QuoteField.ZJCJ); }
        public void showSnapshot(EnumMap<QuoteField, Object> data) { snapshot = data.clone(); }
        public void showMinutes(MinutesData[] m) { minutes = m; }
        public void showKline(PriceAdjust a, KlinePeriod p, IndicatorType i, ArrayList<QuotePoint> d, int s, int t) {
            bars = new ArrayList<>(d);
        }
    }

    /** The quote and today's minute line of a stock, the last minute its price. */
    @Test
    public void quoteAndMinuteChart() throws Exception {
        ChartView view = new ChartView(ChartPeriod.Minutes, null);
        HqPresenter presenter = new HqPresenter(view, "600000.2", MarketBoard.A.id);
        presenter.load();
        await(() -> view.minutes != null && view.minutes.length == 1 && view.minutes[0].getSize() > 0);
        presenter.onStop();
        assertEquals("浦发银行", String.valueOf(view.snapshot.get(QuoteField.NAME)));
        MinutesData day = view.minutes[0];
        assertEquals(241, day.getSize()); // 09:30 to 15:00 in minutes.tsv
        assertEquals(8.78f, day.getPriceAt(day.getSize() - 1), 0.001f);
        assertEquals(8.29f, day.getPriceAt(0), 0.001f);
    }

    /** Day K-line bars in time order, ending with today's bar summed from the minutes. */
    @Test
    public void dayKLine() throws Exception {
        ChartView view = new ChartView(ChartPeriod.KLineDay, KlinePeriod.DAY);
        HqPresenter presenter = new HqPresenter(view, "600000.2", MarketBoard.A.id);
        presenter.load();
        await(() -> view.bars != null && !view.bars.isEmpty());
        presenter.onStop();
        QuotePoint last = view.bars.get(view.bars.size() - 1), before = view.bars.get(view.bars.size() - 2);
        assertEquals(20261214, before.date);
        assertEquals(8.21f, before.lastPrice.floatValue(), 0.001f);
        assertEquals(8.78f, last.lastPrice.floatValue(), 0.001f);
        assertTrue(last.date > before.date);
    }

    /** Tick-by-tick trades, newest first; "more" pages on to older ones. */
    @Test
    public void tickTradesPageBackwards() throws Exception {
        int[] done = {0};
        TradeDetailLoader loader = new TradeDetailLoader(() -> done[0]++, "600000.2", 20);
        loader.startRefresh();
        await(() -> done[0] > 0);
        assertEquals(20, loader.items.size());
        assertEquals(1500, loader.items.get(0).volume);
        assertEquals(8.78f, loader.items.get(0).price, 0.001f);
        assertEquals(1, loader.items.get(0).direct); // up from 8.75
        loader.loadMore();
        await(() -> done[0] > 1);
        loader.stopRefresh();
        assertEquals(40, loader.items.size());
        assertTrue(loader.items.get(20).volume < loader.items.get(19).volume);
    }

    /** The detail page of 浦发银行 as a quote list's row opens it (StockNavigator), once its price is on screen. */
    static StockDetailActivity detailPage() throws InterruptedException {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockItem stock = new StockItem("600000", 2);
        stock.stockName = "浦发银行";
        stock.classId = MarketBoard.A.id;
        StockNavigator.openStockDetailAt(list, 0, new ArrayList<>(List.of(stock)));
        StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView price = page.findViewById(R.id.tvPrices);
        await(() -> "8.78".equals(price.getText().toString()) && price.getHeight() > 0);
        seen(price);
        return page;
    }

    /** The detail page that 行情 › 查询 opens for the one result of the code typed in. */
    private static StockDetailActivity fromSearch(String code) throws Exception {
        Activity search = Screens.go(Screens.open(cn.com.ralvilix.MainActivity.class, null), "行情", "查询");
        ((EditText) search.findViewById(cn.com.ralvilix.search.R.id.stockCodeEt)).setText(code);
        ListView found = search.findViewById(cn.com.ralvilix.search.R.id.searchResultList);
        await(() -> found.getChildCount() == 1 && found.getChildAt(0).getHeight() > 0);
        found.performItemClick(found.getChildAt(0), 0, 0);
        return Screens.open(StockDetailActivity.class, shadowOf(search).getNextStartedActivity());
    }

    /** The view, which the screen shows with a height (fails when it, or a view holding it, is 0 px high or hidden). */
    static <T extends View> T seen(T view) {
        assertTrue(view + " is not on the screen", view != null && view.isShown() && view.getHeight() > 0
            && view.getGlobalVisibleRect(new android.graphics.Rect()));
        return view;
    }

    /** The text view under root that shows the word (null when none is shown). */
    static TextView shown(View root, String word) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the word where the screen shows it: on the view, or the row or tab that holds it. */
    static void tap(View root, String word) throws InterruptedException {
        AppHosts.until(() -> shown(root, word) != null && shown(root, word).isShown() && shown(root, word).getHeight() > 0);
        View v = seen(shown(root, word));
        while (!v.isClickable()) v = (View) v.getParent();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        // frames for half a second, as a phone draws them: a pager's slide to the tapped tab runs in them
        for (int frame = 0; frame < 25; frame++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.getRootView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** Scrolls the detail page as a finger does until the view's top is at the top of the screen. */
    static void scrollTo(StockDetailActivity page, View view) {
        ScrollView scroll = page.findViewById(R.id.scrollView);
        int y = 0;
        for (View v = view; v != scroll; v = (View) v.getParent()) y += v.getTop();
        scroll.scrollTo(0, y);
    }

    /** The page shows the quote, today's minute chart, the 五档 (its asks and bids) and the order bar. */
    @Test
    public void detailPageShowsQuoteChartOrderBookAndBar() throws Exception {
        StockDetailActivity page = detailPage();
        seen(page.findViewById(R.id.minutesView));
        scrollTo(page, page.findViewById(R.id.levelTab));
        View ask = seen(page.findViewById(R.id.s1)), bid = seen(page.findViewById(R.id.b1));
        await(() -> "8.79".equals(text(ask, R.id.price)));
        assertEquals("8.78", text(bid, R.id.price));
        for (String word : new String[] {"委托", "个股诊断", "个股预警", "加自选"}) {
            seen(shown(page.findViewById(R.id.btnLL), word));
        }
    }

    /** The words that the minute chart's layers draw. */
    private static List<String> drawn(ViewGroup chart) {
        List<String> texts = new ArrayList<>();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, android.graphics.Paint paint) { texts.add(text); }
        };
        for (int i = 0; i < chart.getChildCount(); i++) chart.getChildAt(i).draw(canvas);
        return texts;
    }

    /** A long press at the minute chart's left edge marks 9:30, its first minute; the volume scale tops at 1415 lots, the day's largest minute, 141500 shares at 13:10. */
    @Test
    public void minuteChartPressedShowsTimeAndVolumeScale() throws Exception {
        ViewGroup chart = seen(detailPage().findViewById(R.id.minutesView));
        long t = android.os.SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, chart.getHeight() / 3f, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<String> texts = drawn(chart);
        assertTrue(texts.toString(), texts.contains("9:30") && texts.contains("1415"));
    }

    /**
     * The minute chart's middle line is yesterday's close 8.21, its axis around it reaches today's high 8.78: +6.94% above,
     * 7.64 and -6.94% below.
     */
    @Test
    public void minuteChartCentresOnYesterdaysClose() throws Exception {
        ViewGroup chart = seen(detailPage().findViewById(R.id.minutesView));
        AppHosts.until(() -> drawn(chart).contains("8.78"));
        List<String> texts = drawn(chart);
        assertEquals(List.of("8.78", "8.21", "7.64", "6.94%", "-6.94%"), texts.subList(texts.indexOf("8.78"), texts.indexOf("8.78") + 5));
    }

    /** 横屏 over the chart opens the landscape page, its price above the minute chart and the 五档 beside it. */
    @Test
    public void landscapeChart() throws Exception {
        StockDetailActivity page = detailPage();
        tap(page.findViewById(R.id.mkContainer), "横屏");
        Intent opened = shadowOf(page).getNextStartedActivity();
        RuntimeEnvironment.setQualifiers("+land");
        StockDetailLandActivity land = Robolectric.buildActivity(StockDetailLandActivity.class, opened).setup().get();
        TextView price = land.findViewById(R.id.curPriceTv);
        await(() -> "8.78".equals(price.getText().toString()) && price.getHeight() > 0);
        seen(price);
        seen(land.findViewById(R.id.minutesView));
        seen(land.findViewById(R.id.bs5View));
    }

    /** 行情 › 查询 finds the future IF2701; its page shows its price and minute chart, and 横屏 its futures page with its chart and 盘口. */
    @Test
    public void futureFromSearchAndLandscape() throws Exception {
        StockDetailActivity page = fromSearch("IF2701");
        TextView price = page.findViewById(R.id.tvPrices);
        await(() -> "3957.6".equals(price.getText().toString()) && price.getHeight() > 0);
        seen(price);
        seen(page.findViewById(R.id.minutesView));
        tap(page.findViewById(R.id.mkContainer), "横屏");
        Intent opened = shadowOf(page).getNextStartedActivity();
        RuntimeEnvironment.setQualifiers("+land");
        StockDetailLandActivity land = Robolectric.buildActivity(StockDetailLandActivity.class, opened).setup().get();
        TextView landPrice = land.findViewById(R.id.curPriceTv);
        await(() -> "3957.6".equals(landPrice.getText().toString()) && landPrice.getHeight() > 0);
        seen(landPrice);
        seen(land.findViewById(R.id.minutesView));
        tap(land.getWindow().getDecorView(), "盘口");
        await(() -> shown(land.getWindow().getDecorView(), "3921.0") != null); // 最低价, the first minute's
        seen(shown(land.getWindow().getDecorView(), "3921.0"));
    }

    /**
     * 行情 › 查询 finds *ST示例退, a stock in its delisting period; its page shows its price, the period's days
     * left and its chart, and 横屏 its landscape page with the chart.
     */
    @Test
    public void delistingStockPageAndLandscape() throws Exception {
        StockDetailActivity page = fromSearch("002113");
        TextView price = page.findViewById(R.id.tvPrices);
        await(() -> "1.11".equals(price.getText().toString()) && Screens.shows(page, "退市整理期剩余11个交易日"));
        seen(price);
        seen(page.findViewById(R.id.minutesView));
        tap(page.findViewById(R.id.mkContainer), "横屏");
        RuntimeEnvironment.setQualifiers("+land");
        StockDetailLandActivity land = Screens.open(StockDetailLandActivity.class, shadowOf(page).getNextStartedActivity());
        TextView landPrice = land.findViewById(R.id.curPriceTv);
        await(() -> "1.11".equals(landPrice.getText().toString()) && landPrice.getHeight() > 0);
        seen(land.findViewById(R.id.minutesView));
    }

    /** The 明细 tab under the chart lists the day's trades, newest first. */
    @Test
    public void tickTradesTab() throws Exception {
        StockDetailActivity page = detailPage();
        scrollTo(page, page.findViewById(R.id.levelTab));
        tap(page.findViewById(R.id.levelTab), "明细");
        RecyclerView rows = page.findViewById(R.id.levelContainer).findViewById(R.id.rclView);
        await(() -> rows.getChildCount() > 0);
        View first = seen(rows.getChildAt(0));
        assertEquals("15:00", text(first, R.id.time));
        assertEquals("8.78", text(first, R.id.price));
    }

    /** Scrolled down, the news tab lists the stock's news and 公告 its announcements; a tap opens the article pager. */
    @Test
    public void newsAndAnnouncementsOnThePage() throws Exception {
        StockDetailActivity page = detailPage();
        View news = page.findViewById(R.id.news);
        scrollTo(page, news);
        await(() -> shown(news, "浦发银行发布三季度经营数据") != null);
        tap(news, "公告");
        assertEquals(1, ((ViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
        await(() -> shown(news, "浦发银行关于董事会决议的公告") != null);
        tap(news, "浦发银行关于董事会决议的公告");
        assertEquals(StockDetailListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A future's page holds one news list, also when the user pages on to two other stocks and back to it. */
    @Test
    public void futureNewsListOnceAfterPagingBack() throws Exception {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockItem future = new StockItem("IF2701", 4);
        future.stockName = "沪深300期货2701";
        future.classId = 8;
        StockItem pufa = new StockItem("600000", 2), moutai = new StockItem("600519", 2);
        pufa.classId = moutai.classId = MarketBoard.A.id;
        StockNavigator.openStockDetailAt(list, 0, new ArrayList<>(List.of(future, pufa, moutai)));
        StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        cn.com.ralvilix.hq.detail.StockDetailPagerAdapter pages = (cn.com.ralvilix.hq.detail.StockDetailPagerAdapter) pager.getAdapter();
        await(() -> pages.currentFragment != null && pages.currentFragment.getView() != null
            && "3957.6".equals(text(pages.currentFragment.getView(), R.id.tvPrices)));
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false); // the future's page is let go, its state kept
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment longPage = pages.currentFragment.getChildFragmentManager().findFragmentById(R.id.container);
        androidx.fragment.app.Fragment news = longPage.getChildFragmentManager().findFragmentById(R.id.news);
        assertTrue(String.valueOf(news), news instanceof cn.com.ralvilix.hq.detail.news.StockSingleNewsFragment);
        await(() -> news.getView() != null);
        assertEquals(1, ((ViewGroup) news.getView().findViewById(R.id.news)).getChildCount());
    }

    /** Scrolled to F10, 公司概况, 财务分析 and 股本股东 show the company, its last report and its holders. */
    @Test
    public void f10TabsOfAShare() throws Exception {
        StockDetailActivity page = detailPage();
        View info = page.findViewById(R.id.info);
        // the page goes on laying out as its parts load: scroll to the tab until its values are seen
        await(() -> shownAt(page, info, "总市值(亿元)"));
        assertEquals("2577.11", value(info, "总市值(亿元)"));
        tap(info, "财务分析");
        await(() -> shownAt(page, info, "每股收益(元)"));
        assertEquals("1.29", value(info, "每股收益(元)")); // 38 bn / 29.352 bn shares
        tap(info, "股本股东");
        await(() -> shownAt(page, info, "股东户数(户)"));
        scrollTo(page, shown(info, "社保基金"));
        seen(shown(info, "社保基金"));
    }

    /** Scrolls to the tab, as it goes on laying out while its parts load, and tells whether the label's value shows. */
    private static boolean shownAt(StockDetailActivity page, View info, String label) {
        scrollTo(page, info);
        return value(info, label) != null;
    }

    /** The value shown beside a label of the F10 tab on screen (null while it is not shown). */
    private static String value(View info, String label) {
        TextView name = shown(info, label);
        return name == null || name.getHeight() == 0 || !name.getGlobalVisibleRect(new android.graphics.Rect()) ? null
            : ((TextView) ((View) name.getParent()).findViewById(R.id.tvValue)).getText().toString();
    }

    /** Without a Level-2 right, 升级Level-2 under the chart of a Shanghai stock opens the purchase for Shanghai. */
    @Test
    public void level2UpgradeOpensThePurchase() throws Exception {
        UtidStore.storeUtid("1000", "");
        PhoneHolder.setPhoneNum("13900000009");
        StockDetailActivity page = detailPage();
        assertEquals(2, ((TabLayout) page.findViewById(R.id.levelTab)).getTabCount()); // 五档, 明细
        scrollTo(page, page.findViewById(R.id.levelTab));
        tap(page.getWindow().getDecorView(), "升级Level-2");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(MineLevel2BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2", buy.getBundleExtra("params").getString("exchid"));
    }

    /**
     * With the phone's Level-2 right granted, 升级Level-2 on the page fetches and keeps the right (exchanges,
     * expiry, token), asks no purchase and hands on to the Level-2 quote SDK, whose login can't be had here, so the
     * panel stays on Level-1.
     */
    @Test
    public void level2RightActivatedFromQuotePanel() throws Exception {
        UtidStore.storeUtid("1000", "");
        PhoneHolder.setPhoneNum("13900000008");
        gateway.grantLevel2("13900000008");
        StockDetailActivity page = detailPage();
        try {
            scrollTo(page, page.findViewById(R.id.levelTab));
        tap(page.getWindow().getDecorView(), "升级Level-2");
            await(() -> "L2".equals(Level2PermissionManager.token));
            assertEquals("[2, 1] 20991231", Level2PermissionManager.exchids + " " + Level2PermissionManager.expireDate);
            assertEquals(null, shadowOf(page).getNextStartedActivity());
            assertFalse(cn.com.ralvilix.level2.Level2Factory.getInstance().isConnected());
            assertEquals(Level2Type.LEVEL1, Level2Manager2.getInstance().getLevelType(Exchange.SHANGHAI.id));
        } finally {
            Level2PermissionManager.INSTANCE.purge();
        }
    }

    /** 沽空与席位 on an HK stock's detail page: five short-selling days; 22 members, 20 shown, "more" pages on. */
    @Test
    public void hkShortSellingAndSeats() throws Exception {
        StockItem stock = new StockItem("00700", 3);
        stock.stockName = "腾讯控股";
        stock.classId = MarketBoard.HK_MAIN.id;
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockNavigator.openStockDetailAt(from, 0, new ArrayList<>(List.of(stock)));
        StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        tap(page.getWindow().getDecorView(), "沽空与席位");
        HkscShortSellAndSeatActivity activity = Robolectric.buildActivity(HkscShortSellAndSeatActivity.class,
            shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView days = activity.findViewById(cn.com.ralvilix.hq.detail.R.id.recyclerView);
        await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0);
        assertEquals(5, days.getAdapter().getItemCount());
        ((ViewPager) activity.findViewById(cn.com.ralvilix.hq.detail.R.id.viewpager)).setCurrentItem(1);
        RecyclerView members = activity.findViewById(cn.com.ralvilix.hq.detail.R.id.hk_seat_foot_rv);
        await(() -> members.getAdapter().getItemCount() > 0);
        assertEquals(20, members.getAdapter().getItemCount());
        assertEquals("22", text(activity.getWindow().getDecorView(), cn.com.ralvilix.hq.detail.R.id.hk_seat_holdnum));
        activity.findViewById(cn.com.ralvilix.hq.detail.R.id.add_move).performClick();
        await(() -> members.getAdapter().getItemCount() == 22);
    }

    /** Error paths: an unknown code answers the error the seat page shows; a stock without seats answers no data. */
    @Test
    public void seatsOfUnknownCodeAndOfAStockWithoutSeats() throws Exception {
        String[] error = {null};
        boolean[] noData = {false};
        new ShortSellRequest(new ShortSellRequest.ShortSellCallback() {
            public void onShortSell(List<ShortSellRequest.ShortSellMember> list, String date, String data, String per, String num) { }
            public void onError(String message) { error[0] = message; }
        }).query("99999");
        new ShortSellRequest((list, date, data, per, num) -> noData[0] = list == null).query("09988");
        await(() -> error[0] != null && noData[0]);
        assertEquals("无此证券代码：99999", error[0]);
    }

    /** D/K signals: a close crossing its five-day average is a signal; today's 8.78 crosses above, a D point. */
    @Test
    public void dkSignals() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("stkCode", "600000");
        args.putString("exchId", "2");
        args.putString("stkName", "浦发银行");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKSignalActivity.class);
        intent.putExtra("Function", "main");
        intent.putExtra("FunctionArgs", args);
        DKSignalActivity activity = Robolectric.buildActivity(DKSignalActivity.class, intent).setup().get();
        TextView info = activity.findViewById(cn.com.ralvilix.beacon.R.id.dkSignalInfoTv);
        await(() -> info.getText().length() > 0);
        assertEquals("最近信号：D点(买入机会) 20261215", info.getText().toString());
        String day = ((TextView) activity.findViewById(cn.com.ralvilix.beacon.R.id.kLineInfoTv)).getText().toString();
        assertTrue(day, day.contains("收8.78"));
    }

    /** Error path: an unknown code answers an error table; the trade list is emptied, not kept. */
    @Test
    public void tickTradesOfUnknownCodeEmptyTheList() throws Exception {
        int[] done = {0};
        TradeDetailLoader loader = new TradeDetailLoader(() -> done[0]++, "999999.2", 20);
        loader.startRefresh();
        await(() -> done[0] > 0);
        loader.stopRefresh();
        assertEquals(0, loader.items.size());
    }

    /**
     * 行情 › 查询 finds the LOF 160105; on its page's 净值 tab its unit NAV shows, and 历史净值 lists its
     * values, newest first, with the daily change.
     */
    @Test
    public void fundNavHistoryScreen() throws Exception {
        Activity page = fromSearch("160105");
        Screens.tap(page, "净值");
        await(() -> Screens.shows(page, "1.2340")); // 单位净值
        ListView list = Screens.go(page, "历史净值").findViewById(R.id.listView);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        View first = seen(list.getChildAt(0));
        assertEquals("20261214", text(first, R.id.date));
        assertEquals("1.2340", text(first, R.id.nav));
        assertEquals("0.18", text(first, R.id.zdf)); // against 1.2318 the day before
    }

    /** 行情 › 查询 finds the open-end fund 040001; its page shows its NAV, its NAV chart and 历史净值; 横屏 its chart. */
    @Test
    public void openEndFundPage() throws Exception {
        Activity page = fromSearch("040001");
        DateValueView chart = page.findViewById(R.id.navView);
        await(() -> Screens.shows(page, "1.8520") && chart.pointCount == 7); // 单位净值, the month's NAVs
        seen(page.findViewById(R.id.tvPrices));
        seen(chart);
        ListView list = Screens.go(page, "历史净值").findViewById(R.id.listView);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        assertEquals("20261215", text(seen(list.getChildAt(0)), R.id.date));
        tap(page.findViewById(R.id.hq), "横屏");
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Screens.open(StockDetailLandActivity.class, shadowOf(page).getNextStartedActivity());
        DateValueView landChart = land.findViewById(R.id.navView);
        await(() -> "1.8520".equals(text(land.getWindow().getDecorView(), R.id.curPriceTv)) && landChart.pointCount == 7);
        seen(landChart);
    }

    /**
     * 行情 › 查询 finds the Shenzhen money fund 159009 (class 1024); its page shows its price and minute chart,
     * 收益 its yield chart, 历史收益 its yields, newest first; 横屏 opens the landscape page with its chart.
     */
    @Test
    public void shenzhenMoneyFundPage() throws Exception {
        StockDetailActivity page = fromSearch("159009");
        TextView price = page.findViewById(R.id.tvPrices);
        await(() -> "100.008".equals(price.getText().toString()) && price.getHeight() > 0);
        seen(page.findViewById(R.id.minutesView));
        Screens.tap(page, "收益");
        cn.com.ralvilix.hq.widget.datevalue.FundYieldView yields = page.findViewById(R.id.yieldView);
        await(() -> yields.pointCount == 6 && yields.getHeight() > 0); // a month of yields
        seen(yields);
        ListView list = Screens.go(page, "历史收益").findViewById(R.id.listView);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        View first = seen(list.getChildAt(0));
        assertEquals("20261214", text(first, R.id.date));
        assertEquals("0.5351", text(first, R.id.wfsy)); // 1.953 % a year, one day
        assertEquals("1.953%", text(first, R.id.qrnh));
        Screens.tap(page, "分时");
        tap(page.findViewById(R.id.mkContainer), "横屏");
        RuntimeEnvironment.setQualifiers("+land");
        StockDetailLandActivity land = Robolectric.buildActivity(StockDetailLandActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView landPrice = land.findViewById(R.id.curPriceTv);
        await(() -> "100.008".equals(landPrice.getText().toString()) && landPrice.getHeight() > 0);
        seen(land.findViewById(R.id.minutesView));
        Screens.tap(land, "收益");
        cn.com.ralvilix.hq.widget.datevalue.FundYieldView landYields = land.findViewById(R.id.yieldView);
        await(() -> landYields.pointCount == 6 && landYields.getHeight() > 0);
        seen(landYields);
    }

    /** A money fund's yield history: income per 10,000 shares and the seven-day yield, newest first. */
    @Test
    public void moneyFundYieldScreen() throws Exception {
        FundMoneyMarketHistoryFragment fragment = FundMoneyMarketHistoryFragment.newInstance(new StockItem("AA0007", 1));
        QuotesTabJobsTest.host(fragment);
        ListView list = fragment.getView().findViewById(cn.com.ralvilix.hq.detail.R.id.listView);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("20261215", text(first, cn.com.ralvilix.hq.detail.R.id.date));
        assertEquals("0.6438", text(first, cn.com.ralvilix.hq.detail.R.id.wfsy)); // 2.35 % a year, one day
        assertEquals("2.350%", text(first, cn.com.ralvilix.hq.detail.R.id.qrnh));
    }

    /** The yield history for an exchange-traded fund (its own function); an unknown fund answers an error and shows nothing. */
    @Test
    public void tradedFundNavAndUnknownFund() throws Exception {
        boolean[] ready = {false, false};
        FundNavLoader lof = new FundNavLoader(() -> ready[0] = true, "000001.2");
        lof.requestMonth(12);
        FundNavLoader unknown = new FundNavLoader(() -> ready[1] = true, "990001.2");
        unknown.requestMonth(12);
        await(() -> ready[0]);
        assertEquals("20261207", lof.navTable.getKey(lof.navTable.size() - 1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ready[1]);
    }

    /** The F10 page of a stock: a title block and the company's figures, its value at the last price. */
    @Test
    public void f10CompanyFigures() throws Exception {
        List<DataItem> shown = new ArrayList<>();
        String[] error = {null};
        F10Request request = new F10Request(F10Category.F10, new F10Request.F10Callback() {
            public void onItems(List<DataItem> items) { shown.addAll(items); }
            public void onData(ErrorKind e) { }
            public void onError(String message) { error[0] = message; }
        });
        request.query("600000");
        request.query("999999");
        await(() -> !shown.isEmpty() && error[0] != null);
        assertEquals("公司概况", ((DataItem.TitleItem) shown.get(0)).title);
        DataItem.KeyValue value = ((DataItem.KeyValueListItem) shown.get(1)).datas.get(4);
        assertEquals("总市值(亿元)", value.desc);
        assertEquals("2577.11", value.value); // 29,352,000,000 shares at 8.78
        assertEquals("结果为空", error[0]); // an unknown code has no F10
    }

    /** 个股诊断 on the page's bar opens the diagnosis, which loads the page the server names; an unknown code shows the error. */
    @Test
    public void diagnoseScreen() throws Exception {
        StockDetailActivity detail = detailPage();
        tap(detail.findViewById(R.id.btnLL), "个股诊断");
        Intent opened = shadowOf(detail).getNextStartedActivity();
        StockDiagnoseActivity activity = Robolectric.buildActivity(StockDiagnoseActivity.class, opened).setup().get();
        WebView web = activity.findViewById(cn.com.ralvilix.hq.detail.R.id.webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = URLDecoder.decode(shadowOf(web).getLastLoadedUrl(), "UTF-8");
        assertTrue(page, page.contains("浦发银行 600000") && page.contains("最新价 8.78"));

        StockItem item = opened.getParcelableExtra("stockItem");
        item.stockCode = "999999";
        StockDiagnoseActivity unknown = Robolectric.buildActivity(StockDiagnoseActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), StockDiagnoseActivity.class).putExtra("stockItem", item)).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无此证券代码：999999", text(ShadowToast.getLatestToast().getView(), cn.com.ralvilix.global.R.id.titleLarge));
        assertEquals(null, shadowOf((WebView) unknown.findViewById(cn.com.ralvilix.hq.detail.R.id.webView)).getLastLoadedUrl());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chip distribution after each of the last 30 days, from the daily bars; an unknown code is refused. */
    @Test
    public void chipDistribution() throws Exception {
        ChipDistViewModel model = new ChipDistViewModel(0);
        model.requestChipDist("600000");
        await(() -> model.getDateCountLiveData().getValue() != null || model.getErrorLiveData().getValue() != null);
        assertEquals(Integer.valueOf(30), model.getDateCountLiveData().getValue());
        ChipDist last = model.getChipDist("20261214");
        assertEquals(8.21f, last.getClosePrice(), 0.001f);
        float whole = 0, below = 0;
        for (java.util.Map.Entry<Float, Float> e : last.getPriceMap().entrySet()) {
            whole += e.getValue();
            if (e.getKey() <= last.getClosePrice()) below += e.getValue();
        }
        assertEquals(1f, whole, 0.01f);
        assertEquals(below, last.getEarningPercent(), 0.01f);

        ChipDistViewModel unknown = new ChipDistViewModel(0);
        unknown.requestChipDist("999999");
        await(() -> unknown.getErrorLiveData().getValue() != null);
        assertEquals("无此证券代码：999999", unknown.getErrorLiveData().getValue());
    }

    /** The beacon menu, left open while the page is recreated as on a rotation, opens 筹码分布 when it is tapped. */
    @Test
    public void beaconMenuAfterRecreationOpensChipDistribution() throws Exception {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockItem stock = new StockItem("600000", 2);
        stock.stockName = "浦发银行";
        stock.classId = MarketBoard.A.id;
        StockNavigator.openStockDetailAt(list, 0, new ArrayList<>(List.of(stock)));
        ActivityController<StockDetailActivity> page = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        page.get().onBeaconMenu();
        shadowOf(Looper.getMainLooper()).idle();
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BeaconMenuDialog menu = null;
        for (androidx.fragment.app.Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BeaconMenuDialog) menu = (BeaconMenuDialog) f;
        }
        menu.getDialog().findViewById(R.id.chip).performClick();
        assertEquals(ChipDistActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
