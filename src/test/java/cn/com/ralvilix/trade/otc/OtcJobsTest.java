package cn.com.ralvilix.trade.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.otc.PositionsListTask;
import cn.com.ralvilix.model.trade.otc.ProductsTask;
import cn.com.ralvilix.model.trade.otc.QueryTask;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.R;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** OTC market (柜台市场) jobs: products, a redemption through the redeem screen, the order query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class OtcJobsTest {
    /**
     * Static because Host and BuyHost are static nested classes built by Robolectric and can reach
     * no instance state; it works as a first-in, first-out queue of callback arguments.
     */
    private static final List<Object> heard = new ArrayList<>();

    /** Stands in for the OTC host activity: it hears the redemption's order number. */
    public static class Host extends FragmentActivity implements OtcRedeemFragment.OnRedeemSuccessListener {
        /**
         * Only the order number is queued, and redeem() returns it as its String result.
         */
        public void onRedeemSuccess(String prdCode, String prdName, String redeemLot, String orderNo) {
            heard.add(orderNo);
        }
    }

    /**
     * One object listens for all three task types; each callback queues its argument unchanged and
     * a test casts the entry to what the step it ran should produce.
     */
    class Screen implements ProductsTask.ProductsListener, PositionsListTask.PositionsListener,
            QueryTask.NestedListListener {
        public void onLoaded(ProductsTask t) { heard.add(t); }

        public void onError(String e) { heard.add(e); }

        public void onNetError(ErrorKind e) { heard.add(e); }

        public void onTotalMarketValue(String value) { heard.add(value); }

        /**
         * The redemption test reads positions through this overload as EnumMap rows keyed by
         * TradeField, while order-query rows arrive through the ColumnInfo overload below.
         */
        public void onData(int directFlag, String postString, List<EnumMap<TradeField, Object>> rows) { heard.add(rows); }

        public void onData(int directFlag, String postString, ArrayList<ArrayList<ColumnInfo>> rows) { heard.add(rows); }

        public void onFail(String errMsg) { heard.add(errMsg); }

        public void onResponse(ErrorKind errorKind) { heard.add(errorKind); }
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Polls for at most 15 seconds in 20 ms steps, idling the main looper each pass so callbacks
     * posted to the main thread can run; with nothing queued by then it fails with "no reply".
     */
    private static Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", !heard.isEmpty());
        return heard.remove(0);
    }

    /**
     * Types the units, presses confirm and accepts the confirm dialog, then waits for one of two
     * outcomes: a MessageDialogFragment, whose TEXT argument comes back prefixed with "message: ",
     * or a queued order number.
     */
    private static String redeem(Host host, String units) throws InterruptedException {
        ((EditText) host.findViewById(R.id.input)).setText(units);
        host.findViewById(R.id.confirmBtn).performClick();
        cn.com.ralvilix.trade.Screens.tap(host, host.getString(android.R.string.ok)); // the confirm dialog's OK
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageDialogFragment) {
                    // Removed at once so a later redemption on the same host does not find this
                    // dialog again and report its old message.
                    host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                    return "message: " + f.getArguments().getString("TEXT");
                }
            }
        }
        return (String) next();
    }

    /**
     * The hosts must point at the gateway before the login request is sent; clearAll drops earlier
     * accounts so getPage returns the one this login creates. The login reply is consumed without
     * being checked.
     */
    private static AccountInfo login() throws Exception {
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { heard.add(result); }

            public void onErrorMessage(String msg) { heard.add(msg); }

            public void onPhoneInvalid(String msg) { heard.add(msg); }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { heard.add(info); }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        next();
        return AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
    }

    /** Stands in for the OTC host during a purchase: it steps through the notes and hears the order number. */
    public static class BuyHost extends FragmentActivity implements OtcProductBuyFragment.OtcProductBuyListener {
        public void openBrokerPicker() { }

        public void onAssessmentPassed() { }

        public void showDetailRow(int index, cn.com.ralvilix.model.trade.base.TradeTip item) { }

        public void showItem(int index, cn.com.ralvilix.model.trade.otc.ProductBuyTask.SuitabilityItem item) { heard.add(item.title); }

        public void submitOrder(String code, String name, String amount, String info) { heard.add(amount + " " + info); }
    }

    /** Both documents read, the suitability note shown, a purchase below the minimum is refused, one above takes the cash. */
    @Test
    public void buyThroughTheBuyScreen() throws Exception {
        AccountInfo account = login();
        // setup() takes the activity through create, start and resume, so the fragment can then be
        // added synchronously with commitNow.
        BuyHost host = Robolectric.buildActivity(BuyHost.class).setup().get();
        OtcProductBuyFragment buy = new OtcProductBuyFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        args.putString("prdcode", "XT0002");
        args.putString("issueorgno", "C001");
        args.putString("busitype", "认购");
        buy.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, buy).commitNow();
        androidx.recyclerview.widget.RecyclerView list = host.findViewById(R.id.listView);
        // Both the document list's adapter and the table's rows are filled from gateway replies,
        // so the test waits for both.
        for (long end = System.currentTimeMillis() + 15000; (list.getAdapter() == null
                || ((android.view.ViewGroup) host.findViewById(R.id.table)).getChildCount() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two rows must be laid out with a height before their check boxes can be found and
        // clicked.
        AppHosts.await(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0);
        ((EditText) host.findViewById(R.id.orderAmount)).setText("500");
        assertTrue(!host.findViewById(R.id.buy).isEnabled());
        // The buy button stays disabled until both documents are ticked; after each click the list
        // settles before the next row is clicked.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.checkBox).performClick();
            AppHosts.until(() -> !list.isLayoutRequested());
        }
        assertTrue(host.findViewById(R.id.buy).isEnabled());

        host.findViewById(R.id.buy).performClick();
        // BuyHost.showItem queues only the note's title, so the test opens the item itself with
        // showItemAt(0).
        assertEquals("适当性匹配", next());
        buy.showItemAt(0);
        cn.com.ralvilix.trade.Screens.tap(host, "认购"); // the confirm dialog's 认购
        // 500 is below the stated minimum, so nothing is queued and the refusal is read from the
        // message on screen.
        assertEquals("认购金额不能低于1000.00元", AppHosts.message(host));
        ((EditText) host.findViewById(R.id.orderAmount)).setText("20000");
        host.findViewById(R.id.buy).performClick();
        assertEquals("适当性匹配", next());
        buy.showItemAt(0);
        cn.com.ralvilix.trade.Screens.tap(host, "认购");
        // placed is submitOrder's amount, a space, then info; its first 7 characters "20000元 " are
        // checked, and substring(7) is what follows them.
        String placed = (String) next();
        assertTrue(placed, placed.startsWith("20000元 "));
        Screen screen = new Screen();
        new QueryTask(screen).send(account, Calendar.getInstance(), Calendar.getInstance(), false, 0, 0, "");
        List<?> orders = (List<?>) next();
        // The first order of the day must hold a column equal to the submitted info.
        assertTrue(orders.get(0).toString(), ((List<?>) orders.get(0)).stream()
            .anyMatch(c -> ((ColumnInfo) c).columnValue.equals(placed.substring(7))));
    }

    /** More units than held are refused; a redemption becomes a pending order. */
    @Test
    public void redeemThroughTheRedeemScreen() throws Exception {
        AccountInfo account = login();
        Screen screen = new Screen();

        // The reply comes through onLoaded as the task itself, which then holds the loaded table.
        new ProductsTask(screen).requestProducts(account.comUrl);
        ProductsTask products = (ProductsTask) next();
        assertEquals(3, products.table.rowCount);
        assertEquals("安享180天收益凭证", products.getValue(1, "prdname"));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        OtcRedeemFragment redeem = new OtcRedeemFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        // The paired desc and value arrays give 50000.00 available units; the product details go
        // under the TradeField keys.
        args.putStringArray("desc", new String[] {"产品名称", "可用份数"});
        args.putStringArray("value", new String[] {"稳盈1号收益凭证", "50000.00"});
        args.putString(TradeField.PRDCODE.key, "XT0001");
        args.putString(TradeField.PRDACCT.key, "OTC10001");
        args.putString(TradeField.ISSUEOGNO.key, "C001");
        args.putString(TradeField.PRDNAME.key, "稳盈1号收益凭证");
        redeem.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, redeem).commitNow();
        // 60000 exceeds the 50000 available, so a message dialog refuses it.
        assertTrue(redeem(host, "60000").startsWith("message: 可用份数不足"));
        String orderNo = redeem(host, "20000");

        // The positions reply arrives as two entries: the total market value first, then the rows.
        new PositionsListTask(screen).send(account, null, null, false, 0, 0, "");
        assertEquals("51040.00", next());
        List<?> held = (List<?>) next();
        // Available units are 30000.00 after the 20000 redemption, down from 50000.00.
        assertEquals("30000.00", ((EnumMap<?, ?>) held.get(0)).get(TradeField.AVLAMT));
        new QueryTask(screen).send(account, Calendar.getInstance(), Calendar.getInstance(), false, 0, 0, "");
        List<?> orders = (List<?>) next();
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).toString(), ((List<?>) orders.get(0)).stream()
            .anyMatch(c -> ((ColumnInfo) c).columnValue.equals(orderNo)));
    }

    /** Through the OTC menu as the trade menu opens it, OTC合约查询 lists the e-contracts of the products held. */
    @Test
    public void otcMenuListsTheContractsSigned() throws Exception {
        cn.com.ralvilix.trade.Screens.login();
        // Opens the OTC menu with the login type extra; what tapping the menu entry returns is
        // opened as a second OtcActivity, and row() waits there for the contract number.
        cn.com.ralvilix.trade.activity.OtcActivity menu = cn.com.ralvilix.trade.Screens.open(cn.com.ralvilix.trade.activity.OtcActivity.class,
            new android.content.Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.trade.activity.OtcActivity.class)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON));
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.open(cn.com.ralvilix.trade.activity.OtcActivity.class,
            cn.com.ralvilix.trade.Screens.tap(menu, "OTC合约查询")), "EC20261020XT0001");
    }
}
