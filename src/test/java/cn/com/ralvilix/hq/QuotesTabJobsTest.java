package cn.com.ralvilix.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.hksc.HkscMarketLimitListFragment;
import cn.com.ralvilix.model.hq.HkscMarketLimitHistory;
import cn.com.ralvilix.model.net.EnoRequester;
import cn.com.ralvilix.search.model.FundSearchViewModel;
import cn.com.ralvilix.search.model.ProductSearchViewModel;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.net.BaseNetSource;

import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;

import gateway.Gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        for (int slot = 0; slot < 2; slot++) {
            EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", gateway.port())});
        }
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), at most 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the stand-in", done.getAsBoolean());
    }

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** the Connect quota list shows the last trading day and the quota used per term. */
    @Test
    public void connectQuotaListShowsUsePerTerm() throws Exception {
        HkscMarketLimitListFragment fragment = new HkscMarketLimitListFragment();
        host(fragment);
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

    /** Q-13 chart: the daily history pages backwards by date, the overlapping day not repeated. */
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

    /** SR-01: a stock search by code prefix lists the matching stocks (the query SearchBaseFragment builds). */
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

    /** SR-01: the hot list's stocks, most traded first, get their quotes (sign and precision) filled in. */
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
}
