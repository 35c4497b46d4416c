package cn.com.ralvilix.trade;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.activity.JzlActivity;
import cn.com.ralvilix.trade.activity.TtlActivity;
import cn.com.ralvilix.trade.jzl.JzlBuyFragment;
import cn.com.ralvilix.trade.ttl.TtlBuyFragment;
import cn.com.ralvilix.widget.PlusMinusEdit;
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

/**
 * The quoted-repo products 天天利 (TT-xx) and 金自来 (J-xx) as their trade screens open them, against a fresh
 * gateway stand-in per test (quoted_repo.tsv: 10880001 holds one 天天利 contract of 20000 yuan).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class RepoProductJobsTest {
    @Before
    public void connect() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static <T extends FragmentActivity> T open(Class<T> host, String function) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), host);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("Function", function);
        return Robolectric.buildActivity(host, start).setup().get();
    }

    /** The list with the id given, laid out once it has more rows than its title rows. */
    private static RecyclerView rows(FragmentActivity screen, int id, int titles) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > titles);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next screen that a click on the view started, built. */
    private static TtlActivity next(FragmentActivity from, View click) {
        return next(TtlActivity.class, from, click);
    }

    private static <T extends FragmentActivity> T next(Class<T> host, FragmentActivity from, View click) {
        click.performClick();
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(host, next).setup().get();
    }

    /**
     * TT-01: the 天天利 products with their rate and quota; a product opens the buy form with the cash and the most
     * that can be bought; an amount off the buy unit is refused, a whole one is placed.
     */
    @Test
    public void ttlBuyFromTheProductList() throws Exception {
        TtlActivity main = open(TtlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        assertEquals("天天利7天", text(products.getChildAt(1), R.id.nameTv));
        assertEquals("5000000.00", text(products.getChildAt(1), R.id.amtTv));
        TtlActivity buy = next(main, products.getChildAt(1));
        TextView max = buy.findViewById(R.id.maxAmountTv);
        await(() -> max.getText().toString().length() > "最大可买 ".length());
        assertEquals("最大可买 200000", max.getText().toString());
        TtlBuyFragment form = (TtlBuyFragment) buy.getSupportFragmentManager().findFragmentById(R.id.container);
        PlusMinusEdit amount = buy.findViewById(R.id.orderAmount);
        amount.getInputEdit().setText("1500");
        form.onConfirm(2);
        assertEquals("委托金额须为1000元的整数倍", AppHosts.message(buy));
        amount.getInputEdit().setText("10000");
        form.onConfirm(2);
        assertEquals("委托已提交，序号70001", AppHosts.message(buy));
    }

    /** TT-02 and TT-03: through the 天天利 menu, a purchase shows among the contracts held and in today's orders. */
    @Test
    public void ttlMenuShowsContractsAndOrders() throws Exception {
        TtlActivity main = open(TtlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        TtlActivity buy = next(main, products.getChildAt(1));
        await(() -> ((TextView) buy.findViewById(R.id.maxAmountTv)).getText().length() > 5);
        ((PlusMinusEdit) buy.findViewById(R.id.orderAmount)).getInputEdit().setText("30000");
        ((TtlBuyFragment) buy.getSupportFragmentManager().findFragmentById(R.id.container)).onConfirm(2);
        AppHosts.message(buy);

        products.getChildAt(0).findViewById(R.id.ttlMenuTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView held = rows(next(main, main.findViewById(R.id.existsContractQuery)), R.id.rcvView, 0);
        assertEquals(2, held.getAdapter().getItemCount());
        assertEquals("30000.00", text(held.getChildAt(1), R.id.money));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView orders = rows(next(main, main.findViewById(R.id.orderQuery)), R.id.rcvView, 0);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("天天利7天", text(orders.getChildAt(0), R.id.stockName));
    }

    /**
     * J-01 and J-02: the 金自来 product opens its buy form with the days left and the most that can be bought; an
     * amount beyond the cash is refused, a whole one is placed and shows in the menu's contracts held.
     */
    @Test
    public void jzlBuyAndItsContract() throws Exception {
        JzlActivity main = open(JzlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        assertEquals("金自来28天", text(products.getChildAt(1), R.id.nameTv));
        JzlActivity buy = next(JzlActivity.class, main, products.getChildAt(1));
        TextView max = buy.findViewById(R.id.maxAmountTv);
        await(() -> max.getText().toString().length() > "最大可买 ".length());
        assertEquals("最大可买 200000", max.getText().toString());
        assertEquals("20", ((TextView) buy.findViewById(R.id.flexibleValue)).getText().toString());
        JzlBuyFragment form = (JzlBuyFragment) buy.getSupportFragmentManager().findFragmentById(R.id.container);
        PlusMinusEdit amount = buy.findViewById(R.id.orderAmount);
        amount.getInputEdit().setText("300000");
        form.onConfirm(2);
        assertEquals("可用资金不足", AppHosts.message(buy));
        amount.getInputEdit().setText("50000");
        form.onConfirm(2);
        assertEquals("委托已提交，序号70001", AppHosts.message(buy));

        products.getChildAt(0).findViewById(R.id.menuRootView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView held = rows(next(JzlActivity.class, main, main.findViewById(R.id.existsContractQuery)), R.id.rcvView, 0);
        assertEquals(1, held.getAdapter().getItemCount());
        assertEquals("50000.00", text(held.getChildAt(0), R.id.matchAmtTv));
    }
}
