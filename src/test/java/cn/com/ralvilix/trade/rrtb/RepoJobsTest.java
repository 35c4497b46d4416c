package cn.com.ralvilix.trade.rrtb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.pledge2.ProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.RRTBActivity;
import gateway.AppHosts;
import gateway.Gateway;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Treasury reverse repo (国债逆回购) through RRTBActivity against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class RepoJobsTest {
    @After
    public void stop() {
        Gateway.stop();
    }

    /** Logs in to the common account and opens the repo page of {@code function} (null: the menu). */
    private static RRTBActivity open(String function) throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RRTBActivity.class)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("Function", function);
        return Robolectric.buildActivity(RRTBActivity.class, intent).setup().get();
    }

    private static ProductInfo row(ListView list, int i) {
        return (ProductInfo) list.getAdapter().getItem(i);
    }

    /** RR-01: the repo menu opens the product list; each market's terms show one unit's income at the rate for the days that earn it. */
    @Test
    public void productListShowsTheIncomeOfEachTerm() throws Exception {
        RRTBActivity menu = open(null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        menu.findViewById(R.id.listItem).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals("productList", next.getStringExtra("Function"));

        RRTBActivity products = Robolectric.buildActivity(RRTBActivity.class, next).setup().get();
        ListView list = products.findViewById(R.id.listView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Shenzhen first: 1000 yuan a unit.
        ProductInfo r001 = row(list, 0);
        assertEquals("131810", r001.stockCode);
        int days = Integer.parseInt(r001.interestDays);
        assertEquals(1000 * 0.0183 * days / 365, Double.parseDouble(r001.expectedProfit), 0.006);

        com.google.android.material.tabs.TabLayout tabs = products.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        AppHosts.await(() -> list.getAdapter().getCount() == 3);
        ProductInfo gc007 = row(list, 1);
        assertEquals("GC007", gc007.name);
        assertEquals(100000 * 0.0192 * Integer.parseInt(gc007.interestDays) / 365, Double.parseDouble(gc007.expectedProfit), 0.006);
    }

    /** RR-01: the standard-bond page (1400/207) shows each market's standard bonds made from the pledged bonds (208) at their rates. */
    @Test
    public void standardQueryShowsTheStandardBondsOfThePledgedBonds() throws Exception {
        RRTBActivity page = open("standardQuery");
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = page.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        cn.com.ralvilix.trade.query.GroupedItemsAdapter rows = (cn.com.ralvilix.trade.query.GroupedItemsAdapter) list.getAdapter();
        String shanghai = null;
        for (Object o : rows.getGroup(1)) { cn.com.ralvilix.model.trade.data.ColumnInfo c = (cn.com.ralvilix.model.trade.data.ColumnInfo) o; if (c.fieldName.equals("bondassetavl")) shanghai = c.columnValue; }
        assertEquals("787", shanghai); // 500 x 0.98 + 300 x 0.99
    }
}
