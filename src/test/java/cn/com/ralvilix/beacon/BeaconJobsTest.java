package cn.com.ralvilix.beacon;

import static gateway.AppHosts.await;
import static gateway.AppHosts.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.chip.ChipDistActivity;
import cn.com.ralvilix.beacon.investment.InvestmentActivity;
import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.StockDetailActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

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

    /** BC-05: the chip tool's stock search finds the stocks whose code starts with what was typed, and a tap opens that stock's chips. */
    @Test
    public void pickStockForChipDistribution() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BeaconSearchActivity.startSearch(from, 1);
        BeaconSearchActivity search = Robolectric.buildActivity(BeaconSearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.stockCodeEt)).setText("600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for a pause in typing
        RecyclerView results = search.findViewById(R.id.recyclerView);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        layOut(results);
        assertEquals("浦发银行 600000", ((TextView) results.getChildAt(0).findViewById(R.id.search_data)).getText().toString());
        results.getChildAt(0).findViewById(R.id.rootView).performClick();
        Intent chips = shadowOf(search).getNextStartedActivity();
        assertEquals(ChipDistActivity.class.getName(), chips.getComponent().getClassName());
        assertEquals("600000", chips.getStringExtra("StockCode"));
    }

    /**
     * BC-03: 异动直播 of the watchlist (the watchlist header's entry) lists today's moves of its stocks, newest
     * first: 贵州茅台's 1.13 % in five minutes at 14:09, 中国平安's fall at 13:30, 贵州茅台's fall at 10:19.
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
        LargeUnitActivity feed = Robolectric.buildActivity(LargeUnitActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView rows = feed.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        View first = rows.getChildAt(0);
        assertEquals("14:09", ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals("快速拉升", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("5分钟涨幅1.13%", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("快速下跌", ((TextView) rows.getChildAt(1).findViewById(R.id.titleTv)).getText().toString());
    }

    /**
     * BC-04: TA的朋友圈 on 浦发银行's detail page opens its investment graph: the shareholders of the latest period,
     * largest first (18.20 %, then 9.75 %); a tap on one opens its outward investments in listed companies.
     */
    @Test
    public void investmentGraphListsShareholdersAndTheirInvestments() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("600000", "浦发银行");
        RecyclerView rows = graph.findViewById(R.id.rcvView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        layOut(rows);
        assertEquals("东岳投资控股有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.holderName)).getText().toString());
        assertEquals("华川国有资本运营公司", ((TextView) rows.getChildAt(1).findViewById(R.id.holderName)).getText().toString());
        rows.getChildAt(0).performClick();
        InvestmentActivity holder = Robolectric.buildActivity(InvestmentActivity.class,
                shadowOf(graph).getNextStartedActivity()).setup().get();
        RecyclerView stocks = holder.findViewById(R.id.investment_dir_stock);
        await(() -> stocks.getAdapter() != null && stocks.getAdapter().getItemCount() == 2);
        layOut(stocks);
        assertEquals("持有2家上市公司", ((TextView) holder.findViewById(R.id.investment_dir_title)).getText().toString());
        assertEquals("中国平安  ", ((TextView) stocks.getChildAt(1).findViewById(R.id.dir_stock_name)).getText().toString());
    }

    /** BC-04: a company the graph has no shareholders for (五粮液) shows the no-data view, and its list stays hidden. */
    @Test
    public void investmentGraphOfCompanyWithoutDataShowsNoData() throws InterruptedException {
        InvestmentActivity graph = graphFromDetail("000858", "五粮液");
        View list = graph.findViewById(R.id.rcvView);
        while (list.getId() != R.id.rootView) list = (View) list.getParent();
        View root = list;
        await(() -> root.findViewById(R.id.noDataTip) != null);
        assertEquals(View.GONE, root.findViewById(R.id.contentView).getVisibility());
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
