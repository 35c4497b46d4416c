package cn.com.ralvilix.beacon;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.chip.ChipDistActivity;
import cn.com.ralvilix.beacon.dksignal.DKSignalActivity;
import cn.com.ralvilix.beacon.dksignal.WarnPoolDBSFragment;
import cn.com.ralvilix.beacon.dksignal.WarnPoolKBSFragment;
import cn.com.ralvilix.beacon.investment.InvestmentActivity;
import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.BeaconWarnPoolDialog;
import cn.com.ralvilix.beacon.widget.InvestmentAtlasView;
import cn.com.ralvilix.beacon.widget.InvestmentRelationView;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.StockDetailActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

import com.google.android.material.tabs.TabLayout;

import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The beacon tools' jobs through their screens, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class BeaconJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * The chip tool's search icon opens the stock search, which finds the stocks whose code starts with what was
     * typed; a tap opens that stock's chips. The D/K page's search bar shows below its charts and opens the search too.
     */
    @Test
    public void pickStockForChipDistribution() throws InterruptedException {
        ChipDistActivity from = Robolectric.buildActivity(ChipDistActivity.class, chipsOf600000()).setup().get();
        View icon = from.findViewById(R.id.search);
        await(() -> icon.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        icon.performClick();
        BeaconSearchActivity search = Robolectric.buildActivity(BeaconSearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.stockCodeEt)).setText("600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for a pause in typing
        RecyclerView results = search.findViewById(R.id.recyclerView);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        laidOut(results, 2);
        assertEquals("浦发银行 600000", ((TextView) results.getChildAt(0).findViewById(R.id.search_data)).getText().toString());
        results.getChildAt(0).findViewById(R.id.rootView).performClick();
        Intent chips = shadowOf(search).getNextStartedActivity();
        assertEquals(ChipDistActivity.class.getName(), chips.getComponent().getClassName());
        assertEquals("600000", chips.getStringExtra("StockCode"));

        Bundle args = new Bundle();
        args.putString("stkCode", "600000");
        DKSignalActivity.start(search, "main", args, 0);
        DKSignalActivity signals = Robolectric.buildActivity(DKSignalActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View bar = signals.findViewById(R.id.searchBtn);
        await(() -> bar.getHeight() > 0 && bar.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        bar.performClick();
        assertEquals(BeaconSearchActivity.class.getName(), shadowOf(signals).getNextStartedActivity().getComponent().getClassName());
    }

    /** A search cleared while its request runs stays empty when the reply comes in. */
    @Test
    public void clearedSearchStaysEmptyWhenItsReplyComes() throws InterruptedException {
        ChipDistActivity from = Robolectric.buildActivity(ChipDistActivity.class, chipsOf600000()).setup().get();
        View icon = from.findViewById(R.id.search);
        await(() -> icon.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        icon.performClick();
        BeaconSearchActivity search = Robolectric.buildActivity(BeaconSearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.stockCodeEt);
        input.setText("600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the search goes out after the pause in typing
        input.setText("");
        for (int pass = 0; pass < 100; pass++) { // the reply comes in meanwhile
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView results = search.findViewById(R.id.recyclerView);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    private static Intent chipsOf600000() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChipDistActivity.class);
        intent.putExtra("StockCode", "600000");
        intent.putExtra("ExchId", "2");
        intent.putExtra("StockName", "浦发银行");
        intent.putExtra("ClassId", "100");
        return intent;
    }

    /**
     * 筹码分布 of 浦发银行, as the chip search opens it: the latest day's (20261214) share in profit, average cost,
     * support and pressure prices; play steps back to the first of the 30 days; 主力筹码分布 shows the main cost and its gain.
     */
    @Test
    public void chipDistributionScreenShowsTheLatestDayAndPlaysTheTrend() throws InterruptedException {
        ChipDistActivity chips = Robolectric.buildActivity(ChipDistActivity.class, chipsOf600000()).setup().get();
        await(() -> text(chips, R.id.earningPercentValue).length() > 0 && chips.findViewById(R.id.avgCost).getHeight() > 0);
        assertEquals("20261214 97.35% 7.79 7.86 8.37", text(chips, R.id.chipDistSelectDate) + " " + text(chips, R.id.earningPercentValue)
                + " " + text(chips, R.id.avgCost) + " " + text(chips, R.id.supportPrice) + " " + text(chips, R.id.pressurePrice));
        chips.findViewById(R.id.chipDistPlay).performClick(); // the days' distributions (1100/63 cmfb_data) from the first
        await(() -> text(chips, R.id.chipDistSelectDate).equals("20261103"));
        assertEquals("99.98%", text(chips, R.id.earningPercentValue));
        ((TabLayout) chips.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        await(() -> chips.findViewById(R.id.mainCost) != null && text(chips, R.id.mainCost).length() > 0);
        assertEquals("7.79 5.37%", text(chips, R.id.mainCost) + " " + text(chips, R.id.mainIncRate));
    }

    /** Playback of the trend goes on when its screen, left while it played, shows again. */
    @Test
    public void chipPlaybackGoesOnWhenTheScreenShowsAgain() throws InterruptedException {
        ActivityController<ChipDistActivity> screen = Robolectric.buildActivity(ChipDistActivity.class, chipsOf600000()).setup();
        ChipDistActivity chips = screen.get();
        await(() -> text(chips, R.id.earningPercentValue).length() > 0 && chips.findViewById(R.id.avgCost).getHeight() > 0);
        chips.findViewById(R.id.chipDistPlay).performClick();
        await(() -> text(chips, R.id.chipDistSelectDate).equals("20261103"));
        screen.pause().resume();
        await(() -> text(chips, R.id.chipDistSelectDate).equals("20261214")); // played on to the latest day
    }

    /** A short tap on the D/K page's K-line selects no candle: the line above it keeps the latest day. */
    @Test
    public void shortTapOnSignalChartKeepsTheLatestDay() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("stkCode", "600000");
        args.putString("exchId", "2");
        args.putString("stkName", "浦发银行");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DKSignalActivity.start(from, "main", args, 0);
        DKSignalActivity signals = Robolectric.buildActivity(DKSignalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView line = signals.findViewById(R.id.kLineInfoTv);
        View chart = signals.findViewById(R.id.stockKLineView);
        await(() -> line.getText().length() > 0 && chart.getHeight() > 0);
        String latest = line.getText().toString();
        float x = chart.getWidth() * 0.3f, y = chart.getHeight() * 0.5f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past a long press
        assertEquals(latest, line.getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * 异动直播 of the watchlist (the watchlist header's entry) lists today's moves of its stocks, newest
     * first: 贵州茅台's 1.13 % in five minutes at 14:09, 中国平安's fall at 13:30, 贵州茅台's fall at 10:19; its alert
     * switch, turned off, stays off; a tap on a move opens that stock's own feed (1100/65 dtcj_largeunit_).
     */
    @Test
    public void watchlistFeedListsTodaysMoves() throws InterruptedException {
        PrefStore.init(RuntimeEnvironment.getApplication());
        FavoriteStore watchlist = FavoriteStore.getInstance();
        final boolean[] loaded = new boolean[1];
        watchlist.load("default", stocks -> loaded[0] = true); // edits count once the watchlist is loaded
        await(() -> loaded[0]);
        watchlist.add("default", "600519", "贵州茅台", 2);
        watchlist.add("default", "601318", "中国平安", 2);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LargeUnitActivity.start(from, "zxg", null);
        ActivityController<LargeUnitActivity> screen = Robolectric.buildActivity(LargeUnitActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        LargeUnitActivity feed = screen.get();
        RecyclerView rows = feed.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        laidOut(rows, 3);
        View first = rows.getChildAt(0);
        assertEquals("14:09", ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals("快速拉升", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("5分钟涨幅1.13%", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("快速下跌", ((TextView) rows.getChildAt(1).findViewById(R.id.titleTv)).getText().toString());

        CompoundButton alerts = feed.findViewById(R.id.button);
        assertTrue(alerts.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        alerts.performClick();
        screen.pause().resume(); // the switch is read back as it shows again
        assertFalse(alerts.isChecked());

        first.performClick();
        LargeUnitActivity single = Robolectric.buildActivity(LargeUnitActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView own = single.findViewById(R.id.recyclerView);
        await(() -> own.getAdapter() != null && own.getAdapter().getItemCount() == 2);
        laidOut(own, 2);
        assertEquals("10:19 快速下跌", ((TextView) own.getChildAt(1).findViewById(R.id.time)).getText() + " "
                + ((TextView) own.getChildAt(1).findViewById(R.id.titleTv)).getText());
    }

    /**
     * TA的朋友圈 on 浦发银行's detail page opens its investment graph: the shareholders of the latest period,
     * largest first (18.20 %, then 9.75 %); a tap on one opens its outward investments in listed companies.
     */
    @Test
    public void investmentGraphListsShareholdersAndTheirInvestments() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        RecyclerView rows = graph.findViewById(R.id.rcvView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        laidOut(rows, 2);
        assertEquals("东岳投资控股有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.holderName)).getText().toString());
        assertEquals("华川国有资本运营公司", ((TextView) rows.getChildAt(1).findViewById(R.id.holderName)).getText().toString());
        rows.getChildAt(0).performClick();
        InvestmentActivity holder = Robolectric.buildActivity(InvestmentActivity.class,
                shadowOf(graph).getNextStartedActivity()).setup().get();
        RecyclerView stocks = holder.findViewById(R.id.investment_dir_stock);
        await(() -> stocks.getAdapter() != null && stocks.getAdapter().getItemCount() == 2);
        laidOut(stocks, 2);
        assertEquals("持有2家上市公司", ((TextView) holder.findViewById(R.id.investment_dir_title)).getText().toString());
        assertEquals("中国平安  ", ((TextView) stocks.getChildAt(1).findViewById(R.id.dir_stock_name)).getText().toString());
    }

    /** The graph opened from a link's stock extras (extra "1") hands the stock's class on to its detail page. */
    @Test
    public void investmentGraphFromLinkExtrasOpensDetailWithTheClass() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentActivity.class);
        intent.putExtra("type", "main");
        intent.putExtra("extra", "1");
        intent.putExtra("stkname", "浦发银行");
        intent.putExtra("stkcode", "600000");
        intent.putExtra("stkexchid", "2");
        intent.putExtra("stkclassid", "100");
        InvestmentActivity graph = Robolectric.buildActivity(InvestmentActivity.class, intent).setup().get();
        View stock = graph.findViewById(R.id.stockBtn);
        await(() -> stock.isShown() && stock.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        stock.performClick();
        ArrayList<StockItem> opened = shadowOf(graph).getNextStartedActivity().getParcelableArrayListExtra("list");
        assertEquals("600000 100", opened.get(0).stockCode + " " + opened.get(0).classId);
    }

    /** A company the graph has no shareholders for (五粮液) shows the no-data view, and its list stays hidden. */
    @Test
    public void investmentGraphOfCompanyWithoutDataShowsNoData() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("000858", "五粮液");
        View list = graph.findViewById(R.id.rcvView);
        while (list.getId() != R.id.rootView) list = (View) list.getParent();
        View root = list;
        await(() -> root.findViewById(R.id.noDataTip) != null);
        assertEquals(View.GONE, root.findViewById(R.id.contentView).getVisibility());
    }

    /**
     * 关联投资 on 浦发银行's graph relates it, period by period, to the other listed companies its shareholders
     * hold, grouped by those holders (2026-09-30: 中国平安, 贵州茅台, and 南湖人寿's eight others, past the seven shown, so
     * 查看全部 lists all nine; 2026-06-30: 平安银行 alone, through 南湖人寿); a tap on that holder opens its investments.
     */
    @Test
    public void investmentGraphRelatesCompaniesThroughShareholders() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        tapTab(graph.findViewById(R.id.rcvView), 1);
        ViewGroup relations = graph.findViewById(R.id.relationView);
        await(() -> relations.getChildCount() == 3);
        View periods = ((View) relations.getParent()).findViewById(R.id.arrowPicker);
        assertEquals("2026-09-30", ((TextView) periods.findViewById(R.id.titleTv)).getText().toString());
        tap(relations.getChildAt(2), 0.15f, 0.93f); // 查看全部9家, the seventh on the left
        InvestmentActivity more = Robolectric.buildActivity(InvestmentActivity.class, next(graph, "morestock")).setup().get();
        assertEquals("关联上市公司(9)", ((TextView) more.findViewById(R.id.companyTitle)).getText().toString());
        RecyclerView stocks = more.findViewById(R.id.stockRcv);
        laidOut(stocks, 9);
        assertEquals(9, stocks.getAdapter().getItemCount());
        assertEquals("华川建材", ((TextView) stocks.getChildAt(8).findViewById(R.id.stockName)).getText().toString());
        assertEquals(1, ((RecyclerView) more.findViewById(R.id.holderRcv)).getAdapter().getItemCount());

        periods.findViewById(R.id.leftIv).performClick(); // the period before
        assertEquals("2026-06-30", ((TextView) periods.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(1, relations.getChildCount());
        tap(relations.getChildAt(0), 0.75f, 0.5f); // its one holder, on the right
        assertEquals("南湖人寿保险股份有限公司",
                ((StockParser.ShareholderEntry) opened(graph, "investment").getSerializable("holder")).name);
    }

    /**
     * 高管图谱 on 浦发银行's graph shows its executives (李文涛, 周敏), each with the listed companies they serve,
     * this one first; a tap on 李文涛's second (中国平安, 独立董事) opens that company's graph.
     */
    @Test
    public void investmentGraphMapsExecutivesPosts() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        ((TabLayout) graph.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ViewGroup atlas = graph.findViewById(R.id.atlasViewGroup);
        await(() -> atlas.getChildCount() == 2);
        tap(atlas.getChildAt(0), 0.45f, 0.65f); // 中国平安, the second of his two
        StockParser.SecurityEntry stock = (StockParser.SecurityEntry) opened(graph, "main").getSerializable("stock");
        assertEquals("601318 中国平安 独立董事", stock.code + " " + stock.name + " " + stock.postNames);
    }

    /** 李文涛's posts, laid out, then given six: the diagram grows to hold them. */
    @Test
    public void executivesDiagramGrowsWithNewPosts() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        ((TabLayout) graph.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ViewGroup atlas = graph.findViewById(R.id.atlasViewGroup);
        await(() -> atlas.getChildCount() == 2 && atlas.getChildAt(0).getHeight() > 0);
        InvestmentAtlasView posts = (InvestmentAtlasView) atlas.getChildAt(0);
        int height = posts.getHeight();
        StockParser.PostGroup group = new StockParser.PostGroup();
        group.name = "李文涛";
        group.securities = securities(6);
        posts.bindGroup(group);
        await(() -> posts.getHeight() > height);
    }

    /**
     * The graph's search finds 南湖人寿 among the shareholders; its 投资DNA of 2026-09-30: ten listed companies in
     * nine industries (银行 20 %, 保险 10 %, ...), and the five holders investing beside it; a tap on the one company it
     * shares with 华川 (浦发银行) opens that company's graph, and 查看全部 of the eight it shares with 西岭 lists them.
     */
    @Test
    public void investmentDnaOfShareholderFoundBySearch() throws InterruptedException {
        BeaconSearchActivity search = searchFromGraph("南湖", "股东");
        InvestmentActivity holder = Robolectric.buildActivity(InvestmentActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ((TabLayout) holder.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ViewGroup dna = holder.findViewById(R.id.dnaView);
        await(() -> dna.getChildCount() == 5);
        assertEquals("10", ((TextView) holder.findViewById(R.id.count)).getText().toString());
        RecyclerView industries = holder.findViewById(R.id.rclView);
        laidOut(industries, 2);
        assertEquals(9, industries.getAdapter().getItemCount());
        assertEquals("保险 10.00%", ((TextView) industries.getChildAt(1).findViewById(R.id.name)).getText() + " "
                + ((TextView) industries.getChildAt(1).findViewById(R.id.value)).getText());
        tap(dna.getChildAt(1), 0.85f, 0.5f); // 华川's one company, on the right
        assertEquals("600000", ((StockParser.SecurityEntry) opened(holder, "main").getSerializable("stock")).code);
        tap(dna.getChildAt(3), 0.85f, 0.93f); // 西岭's 查看全部8家, the seventh on the right
        InvestmentActivity more = Robolectric.buildActivity(InvestmentActivity.class, next(holder, "moreholder")).setup().get();
        assertEquals("被投资方(8)", ((TextView) more.findViewById(R.id.companyTitle)).getText().toString());
        RecyclerView holders = more.findViewById(R.id.holderRcv);
        laidOut(holders, 2);
        assertEquals("西岭产业投资基金", ((TextView) holders.getChildAt(1).findViewById(R.id.holderName)).getText().toString());
    }

    /** A relation, laid out, then given six companies: the diagram grows to hold them. */
    @Test
    public void relationDiagramGrowsWithNewCompanies() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        tapTab(graph.findViewById(R.id.rcvView), 1);
        ViewGroup relations = graph.findViewById(R.id.relationView);
        await(() -> relations.getChildCount() == 3 && relations.getChildAt(0).getHeight() > 0);
        InvestmentRelationView relation = (InvestmentRelationView) relations.getChildAt(0);
        int height = relation.getHeight();
        StockParser.ShareholderEntry holder = new StockParser.ShareholderEntry();
        holder.name = "南湖人寿保险股份有限公司";
        relation.setItems(securities(6), java.util.Collections.singletonList(holder));
        await(() -> relation.getHeight() > height);
    }

    /** The graph's search finds the executive 李文涛; his map lists his posts, and a tap opens that company's graph. */
    @Test
    public void executiveMapOfExecutiveFoundBySearch() throws InterruptedException {
        BeaconSearchActivity search = searchFromGraph("李文", "高管");
        InvestmentActivity map = Robolectric.buildActivity(InvestmentActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ViewGroup posts = map.findViewById(R.id.executive_map);
        await(() -> posts.getChildCount() == 1);
        tap(posts.getChildAt(0), 0.45f, 0.65f);
        StockParser.SecurityEntry stock = (StockParser.SecurityEntry) opened(map, "main").getSerializable("stock");
        assertEquals("601318 独立董事", stock.code + " " + stock.postNames);
    }

    /**
     * The signal pools (预警池) that 浦发银行's D/K page opens: the D points of the latest day (20261215: 浦发银行 at
     * 8.78); another day picked (20261211), its D point (宁德时代) and, on the K tab, its K points (平安银行, 五粮液).
     */
    @Test
    public void signalPoolsListTheDaysPoints() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("stkCode", "600000");
        args.putString("exchId", "2");
        args.putString("stkName", "浦发银行");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DKSignalActivity.start(from, "main", args, 0);
        DKSignalActivity signals = Robolectric.buildActivity(DKSignalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        signals.findViewById(R.id.gotoWarningPool).performClick();
        DKSignalActivity pools = Robolectric.buildActivity(DKSignalActivity.class, shadowOf(signals).getNextStartedActivity()).setup().get();
        RecyclerView d = pool(pools, WarnPoolDBSFragment.class);
        await(() -> d.getAdapter().getItemCount() == 1);
        assertEquals("20261215 浦发银行 8.78", poolRow(d, 0));

        pools.findViewById(R.id.dateLL).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the date picker shows
        BeaconWarnPoolDialog picker = null;
        for (Fragment f : pools.getSupportFragmentManager().getFragments()) if (f instanceof BeaconWarnPoolDialog) picker = (BeaconWarnPoolDialog) f;
        ListView days = picker.requireView().findViewById(R.id.list);
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
        await(() -> d.getChildCount() == 1 && ((TextView) d.getChildAt(0).findViewById(R.id.stock_date)).getText().toString().equals("20261211"));
        assertEquals("20261211 宁德时代 235.14", poolRow(d, 0));
        ((TabLayout) pools.findViewById(R.id.tablayout)).getTabAt(1).view.performClick();
        RecyclerView k = pool(pools, WarnPoolKBSFragment.class);
        await(() -> k.getAdapter().getItemCount() == 2);
        assertEquals("20261211 五粮液 120.07", poolRow(k, 1));
    }

    /** The list of the signal pool's tab of the type given. */
    private static RecyclerView pool(FragmentActivity pools, Class<? extends Fragment> tab) {
        for (Fragment f : pools.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(page)) return page.requireView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** count listed companies, 600001 and on. */
    private static ArrayList<StockParser.SecurityEntry> securities(int count) {
        ArrayList<StockParser.SecurityEntry> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            StockParser.SecurityEntry stock = new StockParser.SecurityEntry();
            stock.code = String.valueOf(600000 + i);
            stock.name = "公司" + i;
            stock.postNames = "董事";
            list.add(stock);
        }
        return list;
    }

    /** The list, once the screen has laid out its first count rows with a height. */
    private static void laidOut(RecyclerView list, int count) throws InterruptedException {
        await(() -> list.getChildCount() >= count && list.getChildAt(count - 1).getHeight() > 0);
    }

    /** A pool row's day, name and that day's close, once laid out. */
    private static String poolRow(RecyclerView list, int index) throws InterruptedException {
        laidOut(list, index + 1);
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(R.id.stock_date)).getText() + " " + ((TextView) row.findViewById(R.id.stock_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.selected_price)).getText();
    }

    /** The investment search that the graph's search icon opens, with its one hit of the kind named for the text typed. */
    private static BeaconSearchActivity searchFromGraph(String text, String kind) throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        graph.findViewById(R.id.search).performClick();
        BeaconSearchActivity search = Robolectric.buildActivity(BeaconSearchActivity.class,
                shadowOf(graph).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.stockCodeEt)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for a pause in typing
        RecyclerView results = search.findViewById(R.id.recyclerView);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        laidOut(results, 1);
        assertEquals(kind, ((TextView) results.getChildAt(0).findViewById(R.id.searchType)).getText().toString());
        results.getChildAt(0).findViewById(R.id.rootView).performClick();
        return search;
    }

    /** The investment page of the type given that the activity opened next. */
    private static Intent next(Activity from, String type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type, next.getSerializableExtra("type"));
        return next;
    }

    /** The arguments of the investment page of the type given that the activity opened next. */
    private static Bundle opened(Activity from, String type) {
        return next(from, type).getBundleExtra("params");
    }

    /** Taps tab index of the tab row above the view. */
    private static void tapTab(View inside, int index) {
        View v = inside;
        while (v.findViewById(R.id.tabs) == null) v = (View) v.getParent();
        ((TabLayout) v.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
    }

    /** Taps the diagram, once the screen has laid it out, at the fractions of its size. */
    private static void tap(View diagram, float fx, float fy) throws InterruptedException {
        await(() -> diagram.getHeight() > 0);
        float x = diagram.getWidth() * fx, y = diagram.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        diagram.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        diagram.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The investment graph that the TA的朋友圈 entry of a stock's detail page opens. */
    private static InvestmentActivity graphFromDetail(String code, String name) throws InterruptedException {
        StockItem stock = new StockItem(code, code.startsWith("6") ? 2 : 1);
        stock.stockName = name;
        stock.classId = 100; // an A share
        ArrayList<StockItem> list = new ArrayList<>();
        list.add(stock);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.zone) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        detail.findViewById(R.id.zone).performClick();
        Intent next;
        do next = shadowOf(detail).getNextStartedActivity(); // the first InvestmentActivity started
        while (next != null && !next.getComponent().getClassName().equals(InvestmentActivity.class.getName()));
        return Robolectric.buildActivity(InvestmentActivity.class, next).setup().get();
    }
}
