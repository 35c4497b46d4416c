/*
 * Robolectric tests that drive the app's new-share (IPO) features against a gateway run inside the
 * test, once through the query classes and once through the screens. The query tests call
 * connect() first, which starts the gateway and points the app's hosts at its port. Each callback
 * adds whatever it receives, result or error, to the shared heard list, and next() idles the main
 * looper until the oldest entry can be taken. Later steps depend on earlier ones: quota, limit,
 * order and detail queries all use the account that AccountManager holds after the login reply
 * arrives, so login must come first.
 */
package cn.com.ralvilix.trade.newstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.ipo.ApplyingStockQuery;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.IssueListQuery;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.ipo.SubscriptionLimitQuery;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.BatchMaxAmountQuery;
import cn.com.ralvilix.model.trade.stock.BatchOrderItem;
import cn.com.ralvilix.model.trade.stock.BatchOrderRequest;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockLimit;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.model.trade.stock.SubscriptionDetailQuery;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.activity.NewStockMenuActivity;
import cn.com.ralvilix.trade.activity.NewStockPhcxActivity;
import cn.com.ralvilix.trade.activity.NewStockSgOrderActivity;
import cn.com.ralvilix.trade.activity.NewStockSgmxActivity;
import cn.com.ralvilix.trade.activity.NewStockZqdbActivity;
import cn.com.ralvilix.trade.activity.NewStockZqjkActivity;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** New-share jobs through the app's IPO lists, quota query and one-click subscription. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class NewStockJobsTest {
    /**
     * Replies in arrival order, success values and ErrorKind or message strings alike. JUnit 4
     * makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Runs once after all tests and stops the gateway that connect() or the AppHosts helpers
     * started.
     */
    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * The gateway starts first because its port is needed by AppHosts.pointAt; PrefStore and
     * EnoAndroidEnv are initialised with the application before any query sends a request.
     */
    private void connect() throws Exception {
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    /**
     * Polls for up to 15 seconds, sleeping 20 ms and then idling the main looper so that callbacks
     * posted there can run and add to heard. It returns as soon as one entry exists and fails with
     * "no reply" on timeout. Each call removes only the oldest entry, so one call matches one
     * reply. An error reply is returned like a result, so the caller's cast then fails instead of
     * its assertions.
     */
    private Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", !heard.isEmpty());
        return heard.remove(0);
    }

    /** Today's subscriptions and the shares issued but not listed, by date. */
    @Test
    public void ipoCalendar() throws Exception {
        connect();
        // Only the item list is recorded; the subscribe date passed alongside it is dropped.
        new ApplyingStockQuery(new ApplyingStockQuery.ApplyingStockCallback() {
            public void onResult(String subscribeDate, ArrayList<StockInfo> items) { heard.add(items); }

            public void onStockListNetError(ErrorKind errorKind) { heard.add(errorKind); }
        }).startQuery();
        List<?> today = (List<?>) next();
        assertEquals(3, today.size());
        assertEquals("732999", ((StockInfo) today.get(0)).sectorCode);
        // Only the issue dates are kept; the per-date item lists are ignored.
        new IssueListQuery(new IssueListQuery.IssueListCallback() {
            public void onResult(ArrayList<String> dates, ArrayList<ArrayList> items) { heard.add(dates); }

            public void onNetError(ErrorKind error) { heard.add(error); }
        }).startQuery();
        // List.equals compares elements in order, so the immutable List.of matches the ArrayList
        // the callback hands over.
        assertEquals(List.of("20261210", "20261211"), next());
    }

    /** The quota follows the market value held; one-click subscription takes what fits. */
    @Test
    public void oneClickSubscription() throws Exception {
        connect();
        // A phone number is set and stored accounts are cleared before the login request.
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { heard.add(result); }

            public void onErrorMessage(String msg) { heard.add(msg); }

            public void onPhoneInvalid(String msg) { heard.add(msg); }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { heard.add(info); }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880002", "654321", "", "", false, "", true, "");
        // The reply itself is ignored: any of the four login callbacks ends the wait, and the
        // account is then read from AccountManager.
        next();
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);

        new SubscriptionLimitQuery(new SubscriptionLimitQuery.SubscriptionLimitCallback() {
            public void onResult(HashMap<String, CustomerQuota> quotaMap) { heard.add(quotaMap); }

            public void onQuotaNetError(ErrorKind errorKind) { heard.add(errorKind); }

            public void onQuotaError(String error) { heard.add(error); }
        }).query(account);
        Map<?, ?> quotas = (Map<?, ?>) next();
        // Key "1" is the market that the items below give to codes starting with 7, and key "0" is
        // the one given to the others. The market "1" quota must be a positive multiple of 1000,
        // and the market "0" quota must be zero.
        long shanghai = Long.parseLong(((CustomerQuota) quotas.get("1")).custQuota);
        assertTrue(String.valueOf(shanghai), shanghai >= 1000 && shanghai % 1000 == 0);
        assertEquals("0", ((CustomerQuota) quotas.get("0")).custQuota);

        ArrayList<BatchOrderItem> items = new ArrayList<>();
        for (String code : new String[] {"732999", "301999"}) {
            BatchOrderItem i = new BatchOrderItem();
            i.stockCode = code;
            // 732999 gets market "1" and 301999 gets market "0", so each item meets one of the two
            // quotas checked above.
            i.market = code.startsWith("7") ? "1" : "0";
            items.add(i);
        }
        new BatchMaxAmountQuery(new BatchMaxAmountQuery.MaxAmountListener() {
            public void onNetError(ErrorKind error) { heard.add(error); }

            public void onMaxAmounts(HashMap<String, StockLimit> limits) { heard.add(limits); }

            public void onError(String error) { heard.add(error); }
        }).queryMaxAmount(items, account);
        Map<?, ?> limits = (Map<?, ?>) next();
        // The expected maximum is the market "1" quota capped at 15000: a quota of 8000 expects
        // "8000", and 20000 expects "15000". The market "0" share, whose quota is zero, gets an
        // error text saying the quota is insufficient.
        assertEquals(String.valueOf(Math.min(shanghai, 15000)), ((StockLimit) limits.get("732999")).maxQuantity);
        assertEquals("申购额度不足", ((StockLimit) limits.get("301999")).errorInfo);

        ArrayList<StockOrderItem> orders = new ArrayList<>();
        // Asks 1000 of the market "1" share and 500 of the market "0" share; secuid, bpv and price
        // are fixed strings.
        for (String[] o : new String[][] {{"732999", "1000"}, {"301999", "500"}}) {
            StockOrderItem i = new StockOrderItem();
            i.stockCode = o[0];
            i.amount = o[1];
            i.secuid = "S";
            i.bpv = "0";
            i.price = "0";
            orders.add(i);
        }
        new BatchOrderRequest(new BatchOrderRequest.BatchOrderListener() {
            public void onBatchResult(int ok, int failed, HashMap<String, StockDetail> stocks) {
                // Reduced to one string, success count, failure count and the error text of
                // 301999, so one assertEquals checks all three.
                heard.add(ok + "/" + failed + " " + stocks.get("301999").errorInfo);
            }

            public void onBatchNetError(ErrorKind kind) { heard.add(kind); }

            public void onBatchFailed(String reason) { heard.add(reason); }
        }).submitBatchOrder(orders, account);
        // One order passes and one is refused; the refusal text names an upper limit of 0,
        // matching the zero quota of market "0".
        assertEquals("1/1 申购数量超过可申购上限0", next());

        // The detail list holds only the order that was accepted: one row, for 732999.
        new SubscriptionDetailQuery(new OrderListener() {
            public void onFail(String errMsg) { heard.add(errMsg); }

            public void onResponse(ErrorKind errorKind) { heard.add(errorKind); }

            public void onOrders(List<EnumMap<TradeField, Object>> orders) { heard.add(orders); }
        }).query(account, "");
        List<?> made = (List<?>) next();
        assertEquals(1, made.size());
        assertEquals("732999", ((EnumMap<?, ?>) made.get(0)).get(TradeField.CODE));
    }

    /**
     * The convertible-bond allotment page (BondConvertibleSgActivity) lists the bonds the shares held allow;
     * more than allotted is refused and the rest is taken.
     */
    @Test
    public void bondAllotmentTakesWhatTheSharesAllow() throws Exception {
        // Unlike the tests above, this one starts through AppHosts.connect and logs in with
        // AppHosts.tradeLogin on account 10880001, without connect() or LoginManager.
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.BondConvertibleSgActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        androidx.fragment.app.FragmentActivity screen = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.BondConvertibleSgActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(cn.com.ralvilix.trade.R.id.rclView);
        // Waits until the adapter shows both rows, one for each holding described below.
        AppHosts.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        BondConvertibleSgListFra list = (BondConvertibleSgListFra) screen.getSupportFragmentManager()
                .findFragmentById(cn.com.ralvilix.trade.R.id.container);
        // 1000 shares of 600000 at 1.25 yuan a share: 12.5 bonds, 10 in tens; 200 of 000858 at 30: 60.
        list.onAmountChanged(0, "20");
        // Before each click the simulated clock moves one second ahead of the previous action.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        screen.findViewById(cn.com.ralvilix.trade.R.id.sgBtn).performClick();
        // Idling runs whatever the first click posted before okBtn is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        screen.findViewById(cn.com.ralvilix.trade.R.id.okBtn).performClick();
        // Submission ends when the container fragment becomes NewStockSgMoreResultFra; its
        // arguments carry the counts and the result list.
        AppHosts.await(() -> screen.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.trade.R.id.container)
                instanceof NewStockSgMoreResultFra);
        android.os.Bundle result = screen.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.trade.R.id.container).getArguments();
        // Row 1 is counted as the one success, and row 0 as the one failure, its text naming the
        // limit of 10.
        assertEquals(1, result.getInt("sucCount"));
        assertEquals(1, result.getInt("failedCount"));
        List<?> details = (List<?>) result.getSerializable("resultList");
        assertEquals("申购数量超过可申购上限10", ((StockDetail) details.get(0)).errorInfo);
    }

    /**
     * The new-stock menu as the trade menu opens it, and the pages behind it: 一键申购 offers today's
     * new shares, whose subscriptions 申购明细 lists; 配号查询 lists a month's allotment numbers and opens 中签核对表, 中签历史 the winnings, 中签缴款
     * what they cost.
     */
    @Test
    public void menuPagesShowTheSubscriptionsAndTheirWinnings() throws Exception {
        cn.com.ralvilix.trade.Screens.login();
        // Each page is opened from the intent that a tap on its parent page returns, and then one
        // expected row text is looked for on it.
        NewStockMenuActivity menu = Screens.open(NewStockMenuActivity.class, new android.content.Intent(
            RuntimeEnvironment.getApplication(), NewStockMenuActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_COMMON));
        NewStockSgOrderActivity order = Screens.open(NewStockSgOrderActivity.class, Screens.tap(menu, "一键申购"));
        Screens.row(order, "晨光智造");
        // The confirm label counts the two shares offered; the row after it reports two orders
        // submitted and none failed.
        Screens.tap(order, "确认申购2只新股");
        Screens.row(order, "提交成功2笔,失败0笔");
        Screens.row(Screens.open(NewStockSgmxActivity.class, Screens.tap(menu, "申购明细")), "晨光智造");
        NewStockPhcxActivity allotted = Screens.open(NewStockPhcxActivity.class, Screens.tap(menu, "配号查询"));
        // The month tab must be chosen before the allotment number 100023456 is listed.
        Screens.tap(allotted, "一月");
        Screens.row(allotted, "100023456");
        Screens.row(Screens.open(NewStockZqdbActivity.class, Screens.tap(allotted, "中签核对表")), "配号数量");
        // The winnings-history entry opens another NewStockMenuActivity, which must show 星辰材料.
        Screens.row(Screens.open(NewStockMenuActivity.class, Screens.tap(menu, "中签历史")), "星辰材料");
        Screens.row(Screens.open(NewStockZqjkActivity.class, Screens.tap(menu, "中签缴款")), "12900.00");
        // The 新股申购 row's list opens a new share's detail, its issue shown.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        // The list page comes from the next activity the menu started after this click, not from a
        // tap helper.
        menu.findViewById(cn.com.ralvilix.trade.R.id.newstockMain).performClick();
        android.app.Activity list = Screens.open(cn.com.ralvilix.trade.activity.NewStockActivity.class, shadowOf(menu).getNextStartedActivity());
        // The share's detail page must show its issue price, 22.98.
        Screens.row(Screens.open(cn.com.ralvilix.trade.activity.NewStockSgDetailActivity.class, Screens.tap(list, "华星科技")), "22.98");
    }

    /** After the screen turns, a new share's detail still gets the account's subscription quotas. */
    @Test
    public void newShareDetailGetsTheQuotasAfterTheScreenTurns() throws Exception {
        Screens.login();
        org.robolectric.android.controller.ActivityController<cn.com.ralvilix.trade.activity.NewStockActivity> screen =
            org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.trade.activity.NewStockActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), cn.com.ralvilix.trade.activity.NewStockActivity.class).putExtra("showtypetab", false)).setup();
        // The list is loaded before the activity is recreated, so the fragment that follows is
        // rebuilt after a real load.
        Screens.row(screen.get(), "华星科技");
        screen.recreate();
        // After recreate, screen.get() is the new activity, and the fragment tagged "main" is
        // taken from its manager, not from the destroyed one.
        NewStockMainFragment main = (NewStockMainFragment) screen.get().getSupportFragmentManager().findFragmentByTag("main");
        // Waits until the rebuilt fragment has its quota map again.
        AppHosts.await(() -> main.marketMap != null);
        android.content.Intent detail = Screens.tap(screen.get(), "华星科技");
        assertTrue(detail.getBooleanExtra("canshengou", false));
        // The detail intent must allow subscription and carry a limit map equal to the fragment's
        // marketMap; equals compares entries, not identity.
        assertEquals(main.marketMap, detail.getSerializableExtra("limitMap"));
    }
}
