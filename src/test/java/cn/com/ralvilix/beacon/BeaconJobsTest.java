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
import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;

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
}
