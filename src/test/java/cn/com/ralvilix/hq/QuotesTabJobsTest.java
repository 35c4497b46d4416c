package cn.com.ralvilix.hq;

import static gateway.AppHosts.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.MainActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hq.setting.KLineStyleSettingFragment;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.hq.hksc.HkscMarketLimitListFragment;
import cn.com.ralvilix.hq.hs.HsFragment;
import cn.com.ralvilix.hq.pledge.PledgeDetailActivity;
import cn.com.ralvilix.hq.pledge.PledgeMainActivity;
import cn.com.ralvilix.hq.pledge.PledgeSearchActivity;
import cn.com.ralvilix.hq.hs.capital.HqHsCapitalActivity;
import cn.com.ralvilix.hq.hs.finance.FinanceActivity;
import cn.com.ralvilix.hq.hs.marketval.HqHsMarketValActivity;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartLayer;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;
import cn.com.ralvilix.hq.hs.main.HqHsPanoramicAnnouncementFragment;
import cn.com.ralvilix.hq.hs.main.HsHotPlateFloorFragment;
import cn.com.ralvilix.hq.hs.main.HqHsMarketDataFragment;
import cn.com.ralvilix.hq.hs.main.HqHsMarketTrendFragment;
import cn.com.ralvilix.hq.hs.main.HqHsMarketValueFragment;
import cn.com.ralvilix.hq.hs.main.HsMainMoreFloor;
import cn.com.ralvilix.hq.hs.marketdata.HqHsMarketDataActivity;
import cn.com.ralvilix.hq.hs.panoramic.HqHsPanoramicActivity;
import cn.com.ralvilix.ocr.OcrFailedFragment;
import cn.com.ralvilix.ocr.OcrLoadingActivity;
import cn.com.ralvilix.hq.main.HksRankFragment;
import cn.com.ralvilix.hq.main.HkstRankFragment;
import cn.com.ralvilix.hq.main.MainRankFragment;
import cn.com.ralvilix.hq.main.MoreFragment;
import cn.com.ralvilix.hq.main.HqMainFragment;
import cn.com.ralvilix.hq.zxg.PositionHqFragment;
import cn.com.ralvilix.hq.zxg.RotateScreenTipDialog;
import cn.com.ralvilix.hq.zxg.ZxgSyncView;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.hq.hs.markettrend.TrendUp3DaysActivity;
import cn.com.ralvilix.hq.hs.rank.HqRankListActivity;
import cn.com.ralvilix.model.hq.CategoryRequest;
import cn.com.ralvilix.model.hq.FieldListQuery;
import cn.com.ralvilix.model.hq.HkscMarketLimitHistory;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteLoader;
import cn.com.ralvilix.model.hq.RankedStockList;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.StockListRequest;
import cn.com.ralvilix.model.net.EnoRequester;
import cn.com.ralvilix.model.watchlist.SortedWatchlist;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.search.SearchProductActivity;
import cn.com.ralvilix.search.SearchViewPagerFragment;
import cn.com.ralvilix.search.model.FundSearchViewModel;
import cn.com.ralvilix.search.model.ProductSearchViewModel;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.net.BaseNetSource;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;

import gateway.Gateway;
import gateway.AppHosts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The quotes tab's screens against the gateway stand-in on loopback, in a sandbox of their own
 * (the network environment is process-wide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class QuotesTabJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway != null) return;
        gateway = Gateway.start(0);
        // as the application does on start (quote polling reads the trading hours from it)
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** 行情 › 港股通's quota block opens the Connect quota list: the last trading day and the quota used per term. */
    @Test
    public void connectQuotaListShowsUsePerTerm() throws Exception {
        MainActivity main = openRoute("hq_hkt");
        tapWord(main.getWindow().getDecorView(), "沪港通初始额度");
        HkscMarketLimitActivity page = Robolectric.buildActivity(HkscMarketLimitActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        HkscMarketLimitListFragment fragment = fragment(page.getSupportFragmentManager(), HkscMarketLimitListFragment.class);
        ViewGroup list = fragment.getView().findViewById(R.id.list);
        await(() -> list.getChildCount() > 0);
        assertEquals("20261214", ((TextView) fragment.getView().findViewById(R.id.endDate)).getText().toString());
        assertEquals(5, list.getChildCount());
        ViewGroup month = (ViewGroup) list.getChildAt(2);
        assertEquals("本月", ((TextView) month.findViewById(R.id.time)).getText().toString());
        // the month's northbound use summed from the daily rows, and both channels together
        assertEquals("47085000000", ((TextView) month.findViewById(R.id.hgt)).getText().toString());
        assertEquals("88280000000", ((TextView) month.findViewById(R.id.total)).getText().toString());
    }

    /** The quota chart: the daily history pages backwards by date, the overlapping day not repeated. */
    @Test
    public void connectQuotaHistoryPagesBackWithoutRepeatingTheOverlapDay() throws Exception {
        List<Integer> added = new ArrayList<>();
        HkscMarketLimitHistory history = new HkscMarketLimitHistory(0, (count, fullPage) -> added.add(count));
        history.request(3);
        await(() -> added.size() == 1);
        history.request(3);
        await(() -> added.size() == 2);
        assertEquals(List.of(3, 2), added);
        assertEquals("20261214", history.dates[0]);
        assertEquals("20261210", history.dates[2]);
        assertEquals("20261209", history.dates[3]);
        assertEquals(5687000000L, history.getHgtUsed(0));
    }

    /** A stock search by code prefix lists the matching stocks (the query SearchBaseFragment builds). */
    @Test
    public void productSearchByCodeListsMatchingStocks() throws Exception {
        FundSearchViewModel model = new FundSearchViewModel();
        EnoRequester.send(model.fundHandler.responseFilter.withSequence("searchpattern"),
            "tc_mfuncno=1200&tc_sfuncno=5&pattern=60&type=1&tradeloginstatus=0", model.fundHandler);
        await(() -> model.products.getValue() != null);
        List<SearchProductEntity.StockItem> stocks = model.products.getValue().stockItems;
        assertEquals(3, stocks.size());
        assertEquals("600000", stocks.get(0).code);
        assertEquals("浦发银行", stocks.get(0).name);
        assertEquals("2", stocks.get(0).exchangeId);
    }

    /** The hot list's stocks, most traded first, get their quotes (sign and precision) filled in. */
    @Test
    public void hotStocksGetTheirQuotes() throws Exception {
        ProductSearchViewModel model = new ProductSearchViewModel();
        model.searchHandler.mType = "1";
        EnoRequester.send(model.searchHandler.responseFilter.withSequence("hotspot"),
            "tc_mfuncno=1200&tc_sfuncno=6&type=1&tradeloginstatus=0", model.searchHandler);
        await(() -> model.products.getValue() != null && model.products.getValue().stockItems.get(0).marketTag != null);
        SearchProductEntity.StockItem first = model.products.getValue().stockItems.get(0);
        assertEquals("00700", first.code);
        assertEquals(386.6, first.latestPrice, 1e-6);
        assertEquals(3, first.precision);
    }

    /** Loads the list as PagedListPresenter does: the count first, then the visible rows. */
    static List<String> codes(RankedStockList list, int rows) throws InterruptedException {
        int[] heard = new int[2];
        list.setListener(new RankedStockList.RankListener() {
            public void onCountChanged() { heard[0]++; }
            public void onComplete() { heard[1]++; }
            public void onNetError6(ErrorKind error) { }
            public void onError8(String message) { }
        });
        list.loadCount();
        await(() -> heard[0] > 0);
        list.load(0, rows);
        await(() -> heard[1] > 0);
        list.cancel();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getCount() && list.getRow(i) != null; i++) codes.add((String) list.getRow(i).get(QuoteField.CODE));
        return codes;
    }

    /** 上证A股 (market 2, class 100) sorted by change, then by price after a header click. */
    @Test
    public void marketListSortedByAColumn() throws Exception {
        QuoteField[] columns = {QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF};
        StockListRequest list = new StockListRequest(QuoteField.ZDF, SortDirection.DESCEND, columns, "100", "2");
        assertEquals(List.of("600000", "600519", "601318"), codes(list, 20));
        list.setSort(QuoteField.ZJCJ, SortDirection.ASCEND);
        assertEquals(List.of("600000", "601318", "600519"), codes(list, 20));
    }

    /** The industry sectors by change, and one sector's stocks (its members only). */
    @Test
    public void sectorsAndASectorsStocks() throws Exception {
        QuoteField[] columns = {QuoteField.ZJCJ, QuoteField.ZDF};
        assertEquals(List.of("BK0475", "BK0474", "BK0477"),
            codes(new FieldListQuery(QuoteField.ZDF, SortDirection.DESCEND, columns, "10181", "99"), 20));
        assertEquals(List.of("300750", "600519", "601318", "000858"),
            codes(new CategoryRequest(QuoteField.ZDF, SortDirection.DESCEND, columns, "", "2|1", "BK0815"), 20));
    }

    /** The picker's search by code prefix; a pattern that matches nothing lists nothing. */
    @Test
    public void stockSearchByCodeInThePicker() throws Exception {
        List<Object> heard = new ArrayList<>();
        QuoteLoader loader = new QuoteLoader(new QuoteLoader.QuoteCallback() {
            public void onLoaded(ArrayList<EnumMap<QuoteField, Object>> result) { heard.add(result); }
            public void onError(ErrorKind errorKind) { heard.add(errorKind); }
            public void onEmpty() { heard.add("empty"); }
        });
        HqRequestSender.send(loader.tracker.withSequence("stockSearch"), "tc_mfuncno=1100&tc_sfuncno=318&type=1&pattern=6005&count=100", loader);
        await(() -> !heard.isEmpty());
        @SuppressWarnings("unchecked") ArrayList<EnumMap<QuoteField, Object>> rows = (ArrayList<EnumMap<QuoteField, Object>>) heard.get(0);
        assertEquals(1, rows.size());
        assertEquals("贵州茅台", rows.get(0).get(QuoteField.NAME));
        assertEquals(2, rows.get(0).get(QuoteField.EXCHID));
        heard.clear();
        HqRequestSender.send(loader.tracker.withSequence("stockSearch"), "tc_mfuncno=1100&tc_sfuncno=318&type=1&pattern=999&count=100", loader);
        await(() -> !heard.isEmpty());
        assertEquals(0, ((List<?>) heard.get(0)).size());
    }

    /** Saves the default watchlist, read again on its next load whatever other tests of the class left. */
    static void saveWatchlist(String items) {
        PrefStore.putString(PrefKey.SELECTION_PREFIX.childFieldKey("default"), items);
        FavoriteStore.getInstance().loaded = false;
    }

    /**
     * 行情 › 自选 lists the saved watchlist under the index strip; a tap on the 涨跌幅 header
     * registers the list with the server and shows it sorted by change.
     */
    @Test
    public void watchlistTabListsStocksSortedByChangeOnHeaderTap() throws Exception {
        saveWatchlist("000001,平安银行,1|600519,贵州茅台,2|300750,宁德时代,1");
        MainActivity main = openRoute("zxg");
        ListView rows = main.findViewById(R.id.list);
        // the strip's indexes that the stand-in quotes (it holds no 沪深300)
        await(() -> rows.getChildCount() == 3 && rows.getChildAt(2).getHeight() > 0
            && find(main.findViewById(R.id.indexRec), TextView.class, "深证成指") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(main.findViewById(R.id.fieldTitle), TextView.class, "涨跌幅").performClick();
        List<String> sorted = List.of("300750", "600519", "000001");
        await(() -> sorted.equals(listCodes(rows)));
    }

    /** The stock codes a ListView's rows show, top row first. */
    static List<String> listCodes(ViewGroup list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.stockCode)).getText().toString());
        return codes;
    }

    /** A sorted watchlist whose registration the server no longer knows asks for a retry. */
    @Test
    public void expiredWatchlistIdAsksForRetry() throws Exception {
        List<Object> heard = new ArrayList<>();
        SortedWatchlist quotes = new SortedWatchlist();
        quotes.setFields(new QuoteField[] {QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF});
        quotes.sortListener = new SortedWatchlist.QuoteSetListener() {
            public void onSortRetry() { heard.add("retry"); }
            public void onComplete() { heard.add("rows"); }
            public void onNetError6(ErrorKind error) { heard.add(error); }
            public void onError8(String message) { heard.add(message); }
        };
        quotes.setStocks(new ArrayList<>(List.of(new StockItem("600519", "贵州茅台", 2))));
        quotes.configure(true, QuoteField.ZDF, SortDirection.DESCEND, 1, "expired");
        quotes.load(0, 1);
        await(() -> heard.contains("rows"));
        quotes.cancel();
        assertEquals("retry", heard.get(0));
    }

    /** Picking the hollow candle style saves it and closes the style screen. */
    @Test
    public void klineStyleChosenIsSavedAndScreenCloses() {
        KLineStyleSettingFragment fragment = new KLineStyleSettingFragment();
        FragmentActivity activity = host(fragment);
        ListView list = fragment.getView().findViewById(R.id.list);
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        assertEquals(CandleStyle.HOLLOW, IndicatorSettingStore.getSettings().klineStyle);
        assertEquals(CandleStyle.HOLLOW, PrefStore.getObject(PrefKey.HQ_KLINE_SETTING, null, IndicatorSettings.class).klineStyle);
        assertTrue(activity.isFinishing());
    }

    /** A row view the list hands back for the other row picks that row's style. */
    @Test
    public void klineStyleRowRecycledForTheOtherRowPicksItsStyle() {
        IndicatorSettings settings = IndicatorSettingStore.getSettings();
        CandleStyle kept = settings.klineStyle;
        settings.klineStyle = CandleStyle.HOLLOW;
        try {
            KLineStyleSettingFragment fragment = new KLineStyleSettingFragment();
            host(fragment);
            ListView list = fragment.getView().findViewById(R.id.list);
            shadowOf(list).populateItems();
            View row = list.getAdapter().getView(0, list.getChildAt(1), list);
            assertEquals("实心", ((TextView) row.findViewById(R.id.text)).getText().toString());
            row.performClick();
            assertEquals(CandleStyle.SOLID, IndicatorSettingStore.getSettings().klineStyle);
        } finally {
            IndicatorSettingStore.getSettings().klineStyle = kept;
            IndicatorSettingStore.save();
        }
    }

    /** Indicator periods outside their ranges are refused and the old ones kept. */
    @Test
    public void indicatorPeriodsOutsideTheirRangesAreRefused() {
        IndicatorSettings settings = new IndicatorSettings();
        settings.setPeriods(IndicatorType.MACD, new int[] {1, 26, 9});
        assertEquals(12, settings.getPeriods(IndicatorType.MACD)[0]);
        settings.setPeriods(IndicatorType.MACD, new int[] {10, 26, 9});
        assertEquals(10, settings.getPeriods(IndicatorType.MACD)[0]);
        assertEquals(false, settings.setMaPeriods(new int[] {5, 10, 0, 60, 120}));
        assertEquals(30, settings.maPeriods[2]);
    }

    /** The codes a ranking list shows, top row first (an empty code for a row still loading). */
    static List<String> shownCodes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.stockCode)).getText().toString());
        return codes;
    }

    /** The first view below {@code v} of the type whose text, if it is a TextView, is {@code text}. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The 沪深 ranking opened on 涨跌幅 shows the A-share and ChiNext stocks by change, highest
     * first; a click on the 涨跌幅 column header turns the order round.
     */
    @Test
    public void rankingByChangeTurnsRoundOnHeaderClick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqRankListActivity.class)
            .putExtra("Tab", QuoteField.ZDF).putExtra("OrderType", SortDirection.DESCEND);
        HqRankListActivity activity = Robolectric.buildActivity(HqRankListActivity.class, intent).setup().visible().get();
        View page = activity.findViewById(R.id.container);
        RecyclerView list = find(page, RecyclerView.class, null);
        await(() -> list.getChildCount() >= 5 && !shownCodes(list).contains(""));
        assertEquals(List.of("600000", "300750", "600519", "601318", "000001"), shownCodes(list).subList(0, 5));
        // past the click throttle (a second on the device's clock)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        find(page, TextView.class, "涨跌幅").performClick();
        await(() -> list.getChildCount() >= 5 && !shownCodes(list).contains("") && shownCodes(list).get(0).equals("000858"));
        assertEquals(List.of("000858", "000001", "601318", "600519", "300750"), shownCodes(list).subList(0, 5));
        // a tap on a stock's name opens its detail page
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(list.getChildAt(0).findViewById(R.id.stockName));
        assertDetailOf(activity, "000858");
    }

    /** Taps the word once the screen shows it (fails when it is not on the screen), past the click throttle. */
    static void tapWord(View root, String word) throws InterruptedException {
        AppHosts.until(() -> DetailJobsTest.shown(root, word) != null && DetailJobsTest.shown(root, word).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(DetailJobsTest.seen(DetailJobsTest.shown(root, word)));
    }

    /** Taps v as a finger does: the nearest view at or above it that takes clicks gets the click. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * 连涨三天以上 lists the stocks whose close rose three days or more running (from their daily
     * bars and today's price), the longest run first.
     */
    @Test
    public void threeDayRisersListed() throws Exception {
        TrendUp3DaysActivity activity = Robolectric.buildActivity(TrendUp3DaysActivity.class).setup().visible().get();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class, null);
        await(() -> list.getChildCount() > 0 && !shownCodes(list).contains(""));
        // 600000 and 300750 closed up on the last two days and are up today; the others are not
        assertEquals(List.of("600000", "300750"), shownCodes(list));
    }

    /**
     * The 沪深 page lays out its floors as the page scrolls; the index floor shows each index
     * the stand-in quotes with its latest price (深证成指 at its last minute's 8467.53).
     */
    @Test
    public void shanghaiShenzhenPageShowsIndexFloor() throws Exception {
        HsFragment page = new HsFragment();
        host(page);
        await(() -> find(page.getView(), TextView.class, "深证成指") != null);
        View cell = (View) find(page.getView(), TextView.class, "深证成指").getParent();
        assertTrue(find(cell, TextView.class, "8467.53") != null);
    }

    /**
     * A route to the quotes tab while 行情 is open (港股 shown, then a link to 更多) opens 更多, and the screen, turned,
     * comes back on 行情.
     */
    @Test
    public void routeToTheOpenQuotesTabOpensItsPageAndSurvivesATurn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("targetPage", "hq_hks");
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
            Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("targetPage", "hq_more"));
        shadowOf(Looper.getMainLooper()).idle();
        cn.com.ralvilix.hq.market.HqMarketFragment market =
            fragment(screen.get().getSupportFragmentManager(), cn.com.ralvilix.hq.market.HqMarketFragment.class);
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) market.getView().findViewById(R.id.hqviewpager)).getCurrentItem()); // 更多
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.material.tabs.TabLayout tabs = screen.get().findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(fragment(screen.get().getSupportFragmentManager(), HqMainFragment.class) != null);
    }

    /** MainActivity opened on a quotes-tab route (the targetPage that TabPositionCallbacks reads). */
    static MainActivity openRoute(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("targetPage", target);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The first fragment of the type among fm's fragments and their children. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The 沪深 page scrolled down, as a user does, until its floor of the type is laid out on the screen. */
    static <T extends Fragment> T floor(HsFragment page, Class<T> type) throws InterruptedException {
        scrollUntil(page.getView(), () -> {
            T f = fragment(page.getChildFragmentManager(), type);
            return f != null && f.getView() != null && f.getView().getHeight() > 0;
        });
        T f = fragment(page.getChildFragmentManager(), type);
        ((View) page.getView().findViewById(R.id.scrollView)).scrollTo(0, f.getView().getTop());
        return f;
    }

    /** Scrolls the page's scroll view down, as a user does, until {@code done} holds. */
    static void scrollUntil(View page, java.util.function.BooleanSupplier done) throws InterruptedException {
        androidx.core.widget.NestedScrollView scroll = find(page, androidx.core.widget.NestedScrollView.class, null);
        await(() -> {
            if (done.getAsBoolean()) return true;
            scroll.scrollBy(0, scroll.getHeight() / 4);
            return false;
        });
    }

    /** The codes of a main rank page's block number {@code block}, once all its rows are in. */
    static List<String> blockCodes(MainActivity main, int block, int rows) throws InterruptedException {
        await(() -> {
            MainRankFragment page = fragment(main.getSupportFragmentManager(), MainRankFragment.class);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewWithTag(block);
            return list != null && list.getChildCount() == rows && !shownCodes(list).contains("");
        });
        return shownCodes(fragment(main.getSupportFragmentManager(), MainRankFragment.class).getView().findViewWithTag(block));
    }

    /**
     * 行情 › 港股 (targetPage hq_hks) shows the main board's gainers, highest change first;
     * 行情 › 港股通 (hq_hkt) shows the Connect losers, lowest change first.
     */
    @Test
    public void hongKongAndConnectRankingsByChange() throws Exception {
        MainActivity main = openRoute("hq_hks");
        assertTrue(fragment(main.getSupportFragmentManager(), MainRankFragment.class) instanceof HksRankFragment);
        assertEquals(List.of("01810", "00700", "00941", "00005", "09988"), blockCodes(main, 0, 5));
        // A stock row opens the stock's detail page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) fragment(main.getSupportFragmentManager(), MainRankFragment.class).getView().findViewWithTag(0)).getChildAt(1).performClick();
        assertDetailOf(main, "00700");
        main = openRoute("hq_hkt");
        assertTrue(fragment(main.getSupportFragmentManager(), MainRankFragment.class) instanceof HkstRankFragment);
        assertEquals(List.of("09988", "00005", "00941", "00700", "01810"), blockCodes(main, 2, 5));
    }

    /** 行情 › 更多 lists the boards; 上证A股 opens its sorted list with the board's stocks. */
    @Test
    public void moreBoardsOpenABoardsList() throws Exception {
        MainActivity main = openRoute("hq_more");
        MoreFragment more = fragment(main.getSupportFragmentManager(), MoreFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((View) find(more.getView(), TextView.class, "上证A股").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SortListActivity.class.getName(), next.getComponent().getClassName());
        SortListActivity board = Robolectric.buildActivity(SortListActivity.class, next).setup().visible().get();
        ListView list = board.findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0
            && ((TextView) list.getChildAt(0).findViewById(R.id.stockCode)).getText().length() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            String code = ((TextView) list.getChildAt(i).findViewById(R.id.stockCode)).getText().toString();
            assertTrue(code, code.isEmpty() || code.startsWith("6"));
        }
    }

    /** A stock tapped in 上证A股's list opens that stock's detail page. */
    @Test
    public void aBoardsStockOpensItsDetail() throws Exception {
        MainActivity main = openRoute("hq_more");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(fragment(main.getSupportFragmentManager(), MoreFragment.class).getView(), TextView.class, "上证A股").getParent()).performClick();
        SortListActivity board = Robolectric.buildActivity(SortListActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ListView list = board.findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0
            && ((TextView) list.getChildAt(0).findViewById(R.id.stockCode)).getText().length() > 0);
        String code = ((TextView) list.getChildAt(0).findViewById(R.id.stockCode)).getText().toString();
        tap(list.getChildAt(0).findViewById(R.id.stockCode));
        assertDetailOf(board, code);
    }

    /** A board's list that the phone recreates (turned, or brought back after the system let it go) shows one list, not two stacked. */
    @Test
    public void aRecreatedBoardListShowsOneList() throws Exception {
        MainActivity main = openRoute("hq_more");
        MoreFragment more = fragment(main.getSupportFragmentManager(), MoreFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((View) find(more.getView(), TextView.class, "上证A股").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SortListActivity> board =
            Robolectric.buildActivity(SortListActivity.class, next).setup().visible();
        board.recreate();
        ListView list = board.get().findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0
            && ((TextView) list.getChildAt(0).findViewById(R.id.stockCode)).getText().length() > 0);
        assertEquals(1, ((ViewGroup) board.get().findViewById(R.id.container)).getChildCount());
    }

    /** The stock codes a list's rows show (rows without one, such as group heads, left out). */
    static List<String> rowCodes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.stockCode);
            if (code != null && code.getText().length() > 0) codes.add(code.getText().toString());
        }
        return codes;
    }

    /**
     * 编辑 on the 自选 toolbar opens the editor; a row's top button pins it first, and the row
     * checked is deleted (the delete key counts the checked rows).
     */
    @Test
    public void watchlistEditorPinsAndDeletes() throws Exception {
        FavoriteStore store = FavoriteStore.getInstance();
        store.load("default", null);
        await(() -> store.loaded);
        ArrayList<StockItem> kept = store.getList("default");
        store.lists.put("default", new ArrayList<>(List.of(new StockItem("000001", "平安银行", 1),
            new StockItem("600519", "贵州茅台", 2), new StockItem("300750", "宁德时代", 1))));
        MainActivity main = openRoute("zxg");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.findViewById(R.id.edit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ZxgEditActivity edit = Robolectric.buildActivity(ZxgEditActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView rows = edit.findViewById(R.id.list);
        rows.getChildAt(1).findViewById(R.id.top).performClick();
        List<String> codes = new ArrayList<>();
        for (StockItem item : store.getList("default")) codes.add(item.stockCode);
        assertEquals(List.of("600519", "000001", "300750"), codes);
        shadowOf(Looper.getMainLooper()).idle();
        TextView delete = edit.findViewById(cn.com.ralvilix.trade.R.id.actBtn);
        assertEquals("删除(0)", delete.getText().toString());
        ((android.widget.CheckBox) rows.getChildAt(2).findViewById(R.id.select)).setChecked(true);
        assertEquals("删除(1)", delete.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        delete.performClick();
        assertEquals(2, store.getList("default").size());
        assertEquals(false, store.contains("default", "300750", "", 1));
        store.lists.put("default", kept);
    }

    /**
     * 持仓 (targetPage position) syncs the logged-in account's positions and lists them with
     * their quotes; the sync menu's 清除, confirmed, empties the list.
     */
    @Test
    public void holdingsSyncedAndCleared() throws Exception {
        AccountManager.clearAll();
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        try {
            MainActivity main = openRoute("position");
            PositionHqFragment page = fragment(main.getSupportFragmentManager(), PositionHqFragment.class);
            RecyclerView list = page.getView().findViewById(R.id.list);
            // two market groups (Shanghai A, Shenzhen A), a position in each
            await(() -> list.getAdapter().getItemCount() == 4);
            await(() -> Set.of("600000", "000858").equals(new java.util.HashSet<>(rowCodes(list))));
            // the bar's 同步 › 清除, and OK on the confirmation 确认删除
            DetailJobsTest.tap(fragment(main.getSupportFragmentManager(), HqMainFragment.class).getView(), "同步");
            DetailJobsTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "清除");
            cn.com.ralvilix.trade.Screens.row(main, "确认删除");
            cn.com.ralvilix.trade.Screens.tap(main, "OK");
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            AccountManager.clearAll();
        }
    }

    /** A long press on a holding opens its stock's page once. */
    @Test
    public void holdingLongPressOpensTheStockOnce() throws Exception {
        AccountManager.clearAll();
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        try {
            MainActivity main = openRoute("position");
            RecyclerView list = fragment(main.getSupportFragmentManager(), PositionHqFragment.class).getView().findViewById(R.id.list);
            await(() -> rowCodes(list).contains("600000"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View row = find(list, TextView.class, "600000");
            while (row.getParent() != list) row = (View) row.getParent();
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertDetailOf(main, "600000");
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            AccountManager.clearAll();
        }
    }

    /**
     * With 持仓 chosen as the default quotes menu, the quotes tab opens on 持仓; the rotate hint
     * shows on the first opening alone and goes after three seconds.
     */
    @Test
    public void defaultMenuOpensItsSubTabAndTheRotateHintShowsOnce() throws Exception {
        PrefStore.putString(PrefKey.DEFAULT_MENU_SWITCH_NOTICED, "");
        MenuTab.setCurrentMenu(MenuTab.MENU_POSITION);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            HqMainFragment tab = fragment(main.getSupportFragmentManager(), HqMainFragment.class);
            assertTrue(fragment(tab.getChildFragmentManager(), PositionHqFragment.class) != null);
            assertTrue(fragment(tab.getChildFragmentManager(), RotateScreenTipDialog.class) != null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(null, fragment(tab.getChildFragmentManager(), RotateScreenTipDialog.class));
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            HqMainFragment tab2 = fragment(again.getSupportFragmentManager(), HqMainFragment.class);
            assertEquals(null, fragment(tab2.getChildFragmentManager(), RotateScreenTipDialog.class));
        } finally {
            MenuTab.setCurrentMenu(MenuTab.MENU_FIRSTPAGE);
        }
    }

    /** A tap on an index of the 沪深 page's index floor opens that index's detail page. */
    @Test
    public void indexFloorOpensTheIndexDetail() throws Exception {
        HsFragment page = new HsFragment();
        FragmentActivity host = host(page);
        await(() -> find(page.getView(), TextView.class, "深证成指") != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View cell = (View) find(page.getView(), TextView.class, "深证成指").getParent();
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("399001", ((cn.com.ralvilix.model.hq.StockItem) next.getParcelableArrayListExtra("list").get(0)).stockCode);
    }

    /**
     * The 沪深 page's hot-sector floor lists the sectors by change, highest first, each with its
     * leading stock; a tap opens the sector's stock list.
     */
    @Test
    public void hotSectorFloorListsSectorsByChange() throws Exception {
        HsFragment page = new HsFragment();
        FragmentActivity host = host(page);
        View plateFloor = floor(page, HsHotPlateFloorFragment.class).getView();
        RecyclerView list = plateFloor.findViewById(R.id.hot_plate_rv);
        await(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("银行", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.item_stock_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        first.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.hq.SectionStockActivity", next.getComponent().getClassName());
        // A member of the sector opens the stock's detail page
        SectionStockActivity sector = Robolectric.buildActivity(SectionStockActivity.class, next).setup().visible().get();
        await(() -> find(sector.getWindow().getDecorView(), TextView.class, "浦发银行") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(find(sector.getWindow().getDecorView(), TextView.class, "浦发银行"));
        assertDetailOf(sector, "600000");
        // the floor's title opens 板块, whose 营收 tab ranks the industries by their members' revenue
        tapWord(plateFloor, "板块");
        View plates = Robolectric.buildActivity(cn.com.ralvilix.hq.hs.section.HqHsPlateActivity.class, shadowOf(host).getNextStartedActivity())
            .setup().visible().get().getWindow().getDecorView();
        scrollUntil(plates, () -> DetailJobsTest.shown(plates, "营收") != null && DetailJobsTest.shown(plates, "营收").getHeight() > 0);
        DetailJobsTest.tap(plates, "营收");
        await(() -> find(plates, TextView.class, "8500.00亿") != null && find(plates, TextView.class, "8500.00亿").getHeight() > 0);
    }

    /** With the rise and fall colours turned round, 板块's region floor shows each region on its change's colour. */
    @Test
    public void regionFloorWithTheColoursTurnedRound() throws Exception {
        cn.com.ralvilix.model.settings.AppSettings.setRedForRise(false);
        try {
            View plates = Robolectric.buildActivity(cn.com.ralvilix.hq.hs.section.HqHsPlateActivity.class).setup().visible().get().getWindow().getDecorView();
            scrollUntil(plates, () -> DetailJobsTest.shown(plates, "上海板块") != null && DetailJobsTest.shown(plates, "深圳板块") != null);
        } finally {
            cn.com.ralvilix.model.settings.AppSettings.setRedForRise(true);
        }
    }

    /** The activity that {@code from} started last is the detail page of the stock {@code code}. */
    static void assertDetailOf(android.app.Activity from, String code) {
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<cn.com.ralvilix.model.hq.StockItem> list = detail.getParcelableArrayListExtra("list");
        assertEquals(code, list.get(detail.getIntExtra("position", -1)).stockCode);
    }

    /** The watchlist in landscape as a full table, a row for each stock with its price and change under the header's columns. */
    @Test
    @Config(qualifiers = "+land")
    public void watchlistTableInLandscape() throws Exception {
        saveWatchlist("000001,平安银行,1|600519,贵州茅台,2");
        ZxgTableActivity table = Robolectric.buildActivity(ZxgTableActivity.class).setup().visible().get();
        ListView rows = table.findViewById(android.R.id.list);
        await(() -> rows.getChildCount() == 2 && find(rows, TextView.class, "1730.82") != null
            && find(rows, TextView.class, "1.53%") != null);
        ViewGroup cells = (ViewGroup) find(rows, TextView.class, "1730.82").getParent();
        assertEquals(((ViewGroup) table.findViewById(R.id.headerName)).getChildCount(), cells.getChildCount());
        assertEquals("1.70%", ((TextView) cells.getChildAt(1)).getText().toString());
    }

    /** 多股同列 (the 自选 list's name header) shows each watchlist stock's intraday chart, named. */
    @Test
    public void watchlistMultiChartGrid() throws Exception {
        saveWatchlist("000001,平安银行,1|600519,贵州茅台,2");
        MainActivity main = openRoute("zxg");
        await(() -> ((ListView) main.findViewById(R.id.list)).getChildCount() == 2);
        tapWord(main.findViewById(R.id.fieldTitle), "股票名称");
        ZxgMultipleSharesActivity multi = Robolectric.buildActivity(ZxgMultipleSharesActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = multi.findViewById(R.id.stockRcv);
        await(() -> grid.getChildCount() == 2 && find(grid, TextView.class, "贵州茅台") != null);
        for (int i = 0; i < 2; i++) DetailJobsTest.seen(grid.getChildAt(i).findViewById(R.id.minutesView));
        View dayK = DetailJobsTest.seen(DetailJobsTest.shown(multi.findViewById(R.id.tabLayout), "日K"));
        while (!dayK.isClickable()) dayK = (View) dayK.getParent(); // the tab, as a finger's touch finds it
        dayK.performClick();
        await(() -> multi.findViewById(R.id.klineView) != null && multi.findViewById(R.id.klineView).getHeight() > 0);
    }

    /**
     * A photo handed to the OCR loading page goes to the OCR service, whose stand-in finds no
     * words in an image, so the page ends on the failed result.
     */
    @Test
    public void photoWithoutStockCodesEndsOnTheFailedPage() throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.os.Bundle args = new android.os.Bundle();
        args.putString("imageSource", "phone");
        args.putStringArrayList("imageList", new ArrayList<>(List.of(photo.getPath())));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OcrLoadingActivity.start(host, "Loading", args);
        OcrLoadingActivity page = Robolectric.buildActivity(OcrLoadingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> fragment(page.getSupportFragmentManager(), OcrFailedFragment.class) != null);
    }

    /**
     * The 沪深 page's market-data floor counts today's limit-down, falling, rising and limit-up A
     * shares (the indexes left out); its pager shows the day's rises and falls; its title opens 市场数据,
     * whose trend counts the rising and falling shares minute by minute.
     */
    @Test
    public void marketDataFloorCountsRisesAndFalls() throws Exception {
        HsFragment page = new HsFragment();
        FragmentActivity host = host(page);
        View floor = floor(page, HqHsMarketDataFragment.class).getView();
        await(() -> find(floor, TextView.class, "上涨") != null);
        List<String> shown = new ArrayList<>();
        for (String name : List.of("跌停", "下跌", "上涨", "涨停")) {
            ViewGroup cell = (ViewGroup) find(floor, TextView.class, name).getParent();
            shown.add(((TextView) cell.getChildAt(1)).getText().toString());
        }
        // of the six A shares only 五粮液 is down today, none at a limit (浦发银行 +6.94 % is the most)
        assertEquals(List.of("0", "1", "5", "0"), shown);
        View pager = floor.findViewById(R.id.viewPager);
        await(() -> pager.getHeight() > 0 && find(pager, cn.com.ralvilix.hq.widget.chart.HqChartView.class, null) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(find(floor, TextView.class, "市场数据"));
        // 市场数据's rise-and-fall trend: at the last minute 5 A shares are up and 1 is down
        HqHsMarketDataActivity data = Robolectric.buildActivity(HqHsMarketDataActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().visible().get();
        scrollUntil(data.getWindow().getDecorView(), () -> {
            TextView ups = data.findViewById(R.id.trendUpsTv);
            return ups != null && ups.getHeight() > 0 && "5".equals(ups.getText().toString());
        });
        assertEquals("1", ((TextView) data.findViewById(R.id.trendDownsTv)).getText().toString());
        // its rise-and-fall chart: a tap on the 0~3 % column shows the band's count, whose tap lists the band's shares
        View chart = data.findViewById(R.id.hqChartView);
        int x = find(chart, HqColumnChartLayer.class, null).getColumnCenterX(4);
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(find(chart, TextView.class, "共 3 家"));
        HqHsMarketDataActivity band = Robolectric.buildActivity(HqHsMarketDataActivity.class, shadowOf(data).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = band.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == 3 && rows.getChildAt(2).getHeight() > 0);
    }

    /**
     * The 沪深 page's panoramic-notice floor lists the latest announcements with their stock's
     * name; its title opens 沪深全景, which lists the announcements of its kind.
     */
    @Test
    public void panoramicFloorListsAnnouncements() throws Exception {
        HsFragment page = new HsFragment();
        FragmentActivity host = host(page);
        View floor = floor(page, HqHsPanoramicAnnouncementFragment.class).getView();
        await(() -> find(floor, TextView.class, "浦发银行") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(find(floor, TextView.class, "沪深全景"));
        HqHsPanoramicActivity panoramic = Robolectric.buildActivity(HqHsPanoramicActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().visible().get();
        await(() -> {
            RecyclerView list = panoramic.findViewById(R.id.fragment_list);
            return list != null && list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0
                && find(list, TextView.class, "浦发银行关于董事会决议的公告") != null;
        });
    }

    /** Floor 6's entries open the earnings, capital and pledge pages. */
    @Test
    public void moreFloorEntriesOpenTheirPages() throws Exception {
        HsFragment page = new HsFragment();
        FragmentActivity host = host(page);
        View floor = floor(page, HsMainMoreFloor.class).getView();
        List<String> opened = new ArrayList<>();
        for (String entry : List.of("财务", "股本分布", "股权质押")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tap(find(floor, TextView.class, entry));
            opened.add(shadowOf(host).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(List.of(".hq.hs.finance.FinanceActivity", ".hq.hs.capital.HqHsCapitalActivity", ".hq.pledge.PledgeMainActivity"), opened);
    }

    /** The trend floor lists its trends and the valuation floor's pager shows its chart. */
    @Test
    public void trendAndValuationFloorsShowTheirContent() throws Exception {
        HsFragment page = new HsFragment();
        host(page);
        RecyclerView trends = floor(page, HqHsMarketTrendFragment.class).getView().findViewById(R.id.mRecyclerView);
        await(() -> trends.getChildCount() > 0 && trends.getChildAt(0).getHeight() > 0);
        View pager = floor(page, HqHsMarketValueFragment.class).getView().findViewById(R.id.mViewPager);
        await(() -> pager.getHeight() > 0 && ((ViewGroup) pager).getChildCount() > 0);
    }

    /**
     * A voice search on the product search page goes to the speech service, whose stand-in
     * cannot be reached, so the speech panel shows the network error.
     */
    @Test
    public void voiceSearchShowsTheNetworkError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        FragmentActivity search = Robolectric.buildActivity(SearchProductActivity.class).setup().visible().get();
        SearchViewPagerFragment page = fragment(search.getSupportFragmentManager(), SearchViewPagerFragment.class);
        page.onRecordStart();
        page.onRecordRelease();
        View panel = search.findViewById(R.id.speechFrame);
        await(() -> panel.findViewById(R.id.netError).getVisibility() == View.VISIBLE);
    }

    /**
     * The watchlist sync from a trade account: 同步 uploads the local watchlist to the logged-in account; after a
     * stock is removed locally, downloading brings the account's list back.
     */
    @Test
    public void watchlistUploadedToTheAccountAndDownloaded() throws Exception {
        AccountManager.clearAll();
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        try {
            saveWatchlist("600519,贵州茅台,2|000001,平安银行,1");
            FavoriteStore store = FavoriteStore.getInstance();
            store.load("default", null);
            await(() -> store.loaded);
            sync(1);
            await(() -> store.listener == null);
            store.remove("default", "600519", "", 2);
            sync(2);
            await(() -> store.listener == null);
            assertEquals(true, store.contains("default", "600519", "", 2));
            assertEquals(2, store.getList("default").size());
        } finally {
            AccountManager.clearAll();
        }
    }

    /** The sync panel (SearchNavigator.openZxgSync) with its mode row {@code mode} chosen and confirmed. */
    private static void sync(int mode) {
        ZxgSyncActivity panel = Robolectric.buildActivity(ZxgSyncActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ZxgSyncView view = fragment(panel.getSupportFragmentManager(), ZxgSyncView.class);
        view.onSyncModeSelected(mode);
        view.getView().findViewById(R.id.confirm).performClick();
    }

    /** With no phone registered the sync panel asks for registration; backing out of it closes the panel, asking no more. */
    @Test
    public void syncPanelClosesWhenRegistrationIsCancelled() {
        cn.com.ralvilix.model.config.PhoneHolder.clearPhoneNum();
        ActivityController<ZxgSyncActivity> panel = Robolectric.buildActivity(ZxgSyncActivity.class).setup();
        Intent register = shadowOf(panel.get()).getNextStartedActivityForResult().intent;
        assertEquals(cn.com.ralvilix.RegisterActivity.class.getName(), register.getComponent().getClassName());
        panel.pause().stop();
        shadowOf(panel.get()).receiveResult(register, Activity.RESULT_CANCELED, null);
        panel.restart().resume();
        assertTrue(panel.get().isFinishing());
        assertNull(shadowOf(panel.get()).getNextStartedActivityForResult());
    }

    /** The pledge search screen, opened by the pledge page's 搜索, with {@code keyword} typed and its 300 ms pause over. */
    static RecyclerView pledgeSearch(String keyword) throws InterruptedException {
        PledgeMainActivity main = Robolectric.buildActivity(PledgeMainActivity.class).setup().visible().get();
        tapWord(main.getWindow().getDecorView(), "搜索");
        PledgeSearchActivity activity = Robolectric.buildActivity(PledgeSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ((EditText) activity.findViewById(R.id.stockCodeEt)).setText(keyword);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.findViewById(R.id.recyclerView);
    }

    /** The pledge search by name lists the pledged stocks whose name holds the keyword. */
    @Test
    public void pledgeSearchByNameListsPledgedStocks() throws Exception {
        RecyclerView list = pledgeSearch("平安");
        await(() -> list.getVisibility() == View.VISIBLE && find(list, TextView.class, "601318") != null
            && find(list, TextView.class, "000001") != null && list.getChildAt(1).getHeight() > 0);
    }

    /** Two digits are too short a code to search; nothing is asked and no list shows. */
    @Test
    public void pledgeSearchTooShortACodeAsksNothing() throws Exception {
        RecyclerView list = pledgeSearch("60");
        AppHosts.until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * The pledge page (floor 6's 股权质押) shows the A shares' pledged shares today and their share
     * of all shares, and ranks the pledged stocks by pledge ratio; a row opens the stock's pledge detail,
     * which ranks its pledgors by pledged shares.
     */
    @Test
    public void pledgeOverviewRankingAndDetail() throws Exception {
        PledgeMainActivity main = Robolectric.buildActivity(PledgeMainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        // 3 295 000 000 of the A shares' 76 505 000 000 shares are pledged
        await(() -> find(root, TextView.class, "32.95亿股") != null && find(root, TextView.class, "4.31%") != null);
        RecyclerView rank = root.findViewById(R.id.pledge_rank_list_rv);
        await(() -> rank.getChildCount() > 1);
        View first = rank.getChildAt(0);
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.stock_name)).getText().toString());
        assertEquals("5.11", ((TextView) first.findViewById(R.id.pledge_proportion)).getText().toString());
        assertEquals("宁德时代", ((TextView) rank.getChildAt(1).findViewById(R.id.stock_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.performClick();
        PledgeDetailActivity detail = Robolectric.buildActivity(PledgeDetailActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View page = detail.getWindow().getDecorView();
        await(() -> find(page, TextView.class, "上海国鑫投资") != null);
        RecyclerView pledgors = page.findViewById(R.id.pledge_rank_list_rv);
        assertEquals("上海国际集团", ((TextView) pledgors.getChildAt(0).findViewById(R.id.share_holder_name)).getText().toString());
    }

    /** On a stock's pledge detail, a pledge opened to its terms keeps its arrow up after the user leaves and comes back. */
    @Test
    public void pledgeDetailOpenedPledgeKeepsItsArrowUpOnReturn() throws Exception {
        PledgeMainActivity main = Robolectric.buildActivity(PledgeMainActivity.class).setup().visible().get();
        await(() -> main.findViewById(R.id.pledge_rank_list_rv) != null
            && ((RecyclerView) main.findViewById(R.id.pledge_rank_list_rv)).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) main.findViewById(R.id.pledge_rank_list_rv)).getChildAt(0).performClick();
        org.robolectric.android.controller.ActivityController<PledgeDetailActivity> screen =
            Robolectric.buildActivity(PledgeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        View page = screen.get().getWindow().getDecorView();
        scrollUntil(page, () -> page.findViewById(R.id.stock_holder_news_list) != null
            && ((ViewGroup) page.findViewById(R.id.stock_holder_news_list)).getChildCount() > 0);
        android.widget.ExpandableListView news = page.findViewById(R.id.stock_holder_news_list);
        tap(news.getChildAt(0));
        assertTrue(news.isGroupExpanded(0));
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.widget.ImageView arrow = news.getChildAt(0).findViewById(R.id.arrow);
        assertTrue(news.isGroupExpanded(0));
        assertTrue(arrow.getDrawable().getConstantState() == page.getResources().getDrawable(R.drawable.arrow_up, null).getConstantState());
    }

    /**
     * The capital page (floor 6's 股本结构) lists the social-security fund's holdings, the largest
     * share of the floating shares first, with the report date.
     */
    @Test
    public void capitalPageListsSocialSecurityHoldings() throws Exception {
        HqHsCapitalActivity capital = Robolectric.buildActivity(HqHsCapitalActivity.class).setup().visible().get();
        View root = capital.getWindow().getDecorView();
        await(() -> find(root, TextView.class, "2026-09-30") != null && find(root, TextView.class, "4.09") != null);
        View row = find(root, TextView.class, "4.09");
        while (row.findViewById(R.id.stockNameTv) == null) row = (View) row.getParent();
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.stockNameTv)).getText().toString());
    }

    /**
     * A band of the capital page's holder-count chart (20-50 万人) opens the stocks whose holders
     * are in it, with their holder count.
     */
    @Test
    public void holderCountBandListsItsStocks() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("defaultRange", "hqgb_gdrsfb_2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HqHsCapitalActivity.class)
            .putExtra("funcType", "holderNumDistributeList").putExtra("args", args);
        HqHsCapitalActivity band = Robolectric.buildActivity(HqHsCapitalActivity.class, open).setup().visible().get();
        View root = band.getWindow().getDecorView();
        // 平安银行 has 480 000 holders, 宁德时代 230 000; the others fewer than 200 000 or more than 500 000
        await(() -> find(root, TextView.class, "23.00万") != null && find(root, TextView.class, "平安银行") != null);
        ViewGroup row = (ViewGroup) find(root, TextView.class, "48.00万").getParent();
        assertEquals("平安银行", ((TextView) row.getChildAt(1)).getText().toString());
    }

    /**
     * The earnings page (floor 6's 业绩) lists the reports published today and sums the latest
     * quarter's reports against the same quarter a year before.
     */
    @Test
    public void earningsPageCountsTodaysReports() throws Exception {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().visible().get();
        View root = finance.getWindow().getDecorView();
        TextView count = root.findViewById(R.id.stockCountTv);
        await(() -> "2".equals(count.getText().toString()) && find(root, TextView.class, "12.57%") != null);
        assertTrue(find(root, TextView.class, "贵州茅台") != null && find(root, TextView.class, "宁德时代") != null);
        // the six Q3 net profits: 335 against 297.6 billion; revenue 1567 against 1570 billion
        assertTrue(find(root, TextView.class, "0.34万亿") != null && find(root, TextView.class, "-0.19%") != null);
    }

    /**
     * The earnings page's report chart, on 年报 (a period the stand-in has no reports for): its
     * 三季度 column tapped, and tapped again to clear the choice, leaves the summary as it was.
     */
    @Test
    public void earningsChartChoiceClearedOnAPeriodWithoutReports() throws Exception {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().visible().get();
        View root = finance.getWindow().getDecorView();
        await(() -> find(root, TextView.class, "0.34万亿") != null);
        DetailJobsTest.tap(root, "年报");
        View chart = root.findViewById(R.id.hqChartView);
        // the middle of the third of the chart's four quarters
        int x = chart.getWidth() * 5 / 8, y = chart.getHeight() / 2;
        for (int i = 0; i < 2; i++) {
            chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("0.34万亿", ((TextView) root.findViewById(R.id.netProfitTv)).getText().toString());
    }

    /** A long press on a row of 市场数据's 0~3 % band opens the stock's page once. */
    @Test
    public void marketDataRowLongPressOpensTheStockOnce() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("defaultRange", "hqsy_zdqj_4");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HqHsMarketDataActivity.class)
            .putExtra("funcType", "riseDownList").putExtra("args", args);
        HqHsMarketDataActivity list = Robolectric.buildActivity(HqHsMarketDataActivity.class, open).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = rows.getChildAt(0);
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(StockDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /**
     * The valuation page (floor 7's title) gives each index the dynamic PE and PB of its members
     * and lists the shares by PE, lowest first.
     */
    @Test
    public void valuationPageListsIndexesAndSharesByPe() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HqHsMarketValActivity.class).putExtra("index", 0);
        HqHsMarketValActivity valuation = Robolectric.buildActivity(HqHsMarketValActivity.class, open).setup().visible().get();
        View root = valuation.getWindow().getDecorView();
        await(() -> find(root, TextView.class, "上证指数") != null && find(root, TextView.class, "贵州茅台") != null);
        // the Shanghai shares' market value over their annualised profit, and over their net assets
        View index = row(root, "上证指数");
        assertEquals("11.71", ((TextView) index.findViewById(R.id.v1)).getText().toString());
        assertEquals("1.86", ((TextView) index.findViewById(R.id.v2)).getText().toString());
        ViewGroup shares = (ViewGroup) row(root, "贵州茅台").getParent();
        assertEquals("平安银行", ((TextView) shares.getChildAt(0).findViewById(R.id.stockName)).getText().toString());
        assertEquals("贵州茅台", ((TextView) shares.getChildAt(5).findViewById(R.id.stockName)).getText().toString());
    }

    /** The list row that shows {@code text}. */
    static View row(View root, String text) {
        View v = find(root, TextView.class, text);
        while (v.findViewById(R.id.v1) == null) v = (View) v.getParent();
        return v;
    }

    /**
     * The earnings page's growth floor shares out the reports by revenue growth, its scale floor
     * by revenue, and its ranking floor lists them by revenue growth, highest first.
     */
    @Test
    public void earningsGrowthScaleAndRevenueRanking() throws Exception {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().visible().get();
        View root = finance.getWindow().getDecorView();
        scrollUntil(root, () -> find(root, TextView.class, "0-10%") != null && find(root, TextView.class, "1000亿以上") != null
            && find(root, TextView.class, "1280.00") != null);
        // revenue growth of the six reports: 中国平安 and 平安银行 below 0, three up to 10%, 贵州茅台 14.29%
        assertEquals("50.00%", ((TextView) ((View) find(root, TextView.class, "0-10%").getParent()).findViewById(R.id.value)).getText().toString());
        assertEquals("83.33%", ((TextView) ((View) find(root, TextView.class, "1000亿以上").getParent()).findViewById(R.id.value)).getText().toString());
        ViewGroup rank = (ViewGroup) find(root, TextView.class, "1280.00").getParent().getParent();
        assertEquals(6, rank.getChildCount());
        assertEquals("贵州茅台", ((TextView) rank.getChildAt(0).findViewById(R.id.stock_name)).getText().toString());
        assertEquals("14.29%", ((TextView) rank.getChildAt(0).findViewById(R.id.value3)).getText().toString());
        assertEquals("-12.00%", ((TextView) rank.getChildAt(5).findViewById(R.id.value3)).getText().toString());
    }

    /** A tap on the valuation page's first PE column shows its band and how many shares are in it. */
    @Test
    public void valuationColumnTapShowsItsShareCount() throws Exception {
        HqHsMarketValActivity valuation = Robolectric.buildActivity(HqHsMarketValActivity.class).setup().visible().get();
        HqColumnChartView chart = valuation.findViewById(R.id.mHqColumnChartView);
        HqColumnChartLayer layer = (HqColumnChartLayer) chart.getChildAt(0);
        await(() -> layer.getColumnIndex(chart.getWidth() - 1) > 0);
        int x = layer.getColumnCenterX(0);
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        View popup = chart.getChildAt(2);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("市盈率 10倍以下", ((TextView) popup.findViewById(R.id.num)).getText().toString());
        assertEquals("共3家", ((TextView) popup.findViewById(R.id.count)).getText().toString());
    }

    /**
     * The pledge page's pledgor pie shares the pledged market value out by the pledgors' kind;
     * a kind opens its pledgors, the largest first, with their share.
     */
    @Test
    public void pledgorKindPieOpensItsPledgors() throws Exception {
        PledgeMainActivity main = Robolectric.buildActivity(PledgeMainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        await(() -> find(root, TextView.class, "民营企业") != null);
        View kind = (View) find(root, TextView.class, "民营企业").getParent();
        // 中国平安保险's 500 000 000 平安银行 at 9.30 and 宁波梅山保税港区瑞庭's 220 000 000 宁德时代 at 254.71
        // of the 185 399 200 000 yuan pledged
        assertEquals("32.73%", ((TextView) kind.findViewById(R.id.value)).getText().toString());
        kind.performClick();
        PledgeMainActivity list = Robolectric.buildActivity(PledgeMainActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView pledgors = list.findViewById(R.id.recyclerView);
        await(() -> pledgors.getChildCount() == 2);
        assertEquals("共有 2 家", ((TextView) list.findViewById(R.id.countTv)).getText().toString());
        assertEquals("宁波梅山保税港区瑞庭", ((TextView) pledgors.getChildAt(0).findViewById(R.id.partyName)).getText().toString());
        assertEquals("30.22%", ((TextView) pledgors.getChildAt(0).findViewById(R.id.percent)).getText().toString());
    }
}
