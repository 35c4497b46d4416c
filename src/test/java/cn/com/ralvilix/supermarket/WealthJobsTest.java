/*
 * Drives the app's wealth features through their own request classes and screens under
 * Robolectric, against a local Gateway server. The features are the fund list and detail, NAV
 * alerts, the investment calculator, Level-2 purchase and trial, 财富星 products, consultant views
 * and follows, and the advisory agreement. The first test to run starts the server, initialises
 * the network environment and points the app's hosts at the server's port; the class stops it once
 * all tests are done. Request tests hand each listener a Heard that records every callback, then
 * wait on it for exactly one answer. Screen tests first initialise preferences, set a phone number
 * and log in, then build activities and poll until the expected views or messages appear. Paid
 * grants change the gateway's customer state, so most tests that grant revoke in a finally block.
 */
package cn.com.ralvilix.supermarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.fortune.fortunestar.data.ProductItem;
import cn.com.ralvilix.fortune.fortunestar.data.ProductListQuery;
import cn.com.ralvilix.fortune.fortunestar.data.SignQuery;
import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.l2perms.permission.BuyInfo;
import cn.com.ralvilix.l2perms.permission.FreeBuyHandler;
import cn.com.ralvilix.l2perms.permission.Level2Net;
import cn.com.ralvilix.l2perms.permission.OrderHandler;
import cn.com.ralvilix.l2perms.permission.QueryHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.supermarket.fund.FundDetailQuery;
import cn.com.ralvilix.supermarket.fund.FundInfo;
import cn.com.ralvilix.supermarket.fund.FundListLoader;
import cn.com.ralvilix.supermarket.fund.FundMessageQuery;
import cn.com.ralvilix.supermarket.fund.FundWarnListQuery;
import cn.com.ralvilix.supermarket.fundaip.model.AipCalculatorResult;
import cn.com.ralvilix.supermarket.fundaip.model.AipQueryHandler;
import cn.com.ralvilix.supermarket.fundaip.model.AipQueryResult;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.ConsultantPresenter;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.consult.FocusTalentCheck;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.TalentDetailRequest;
import cn.com.ralvilix.talent.consult.TalentViewList;
import cn.com.ralvilix.talent.view.TalentViewType;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import gateway.Gateway;
import gateway.Shown;
import gateway.AppHosts;
import gateway.WealthFunctions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wealth jobs' requests, through the app's own loaders, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class WealthJobsTest {
    /**
     * Static, so every instance of the class reuses one server; a null value means nothing has
     * been started yet.
     */
    private static Gateway gateway;

    /**
     * JUnit creates a new instance for each test and runs this before each one; the null check on
     * the static field limits the start, environment init and host pointing to the first test.
     */
    @Before
    public void connect() throws Exception {
        if (gateway != null) return;
        // Started with 0, and the port actually in use is read back from port() when the hosts are
        // pointed at it.
        gateway = Gateway.start(0);
        // The network environment is built on the Robolectric application before any request class
        // in the tests sends anything.
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        // Runs once after the last test of the class.
        Gateway.stop();
    }

    /** Collects what a listener hears; await runs the main looper until something arrived. */
    static final class Heard {
        /**
         * Every callback a test installs appends here; tests clear it between requests on the same
         * Heard because await accepts exactly one item.
         */
        final List<Object> items = new ArrayList<>();

        synchronized void add(Object o) {
            items.add(o);
        }

        Object await() throws InterruptedException {
            // Deadline is now plus 15000 ms, and each round sleeps 20 ms, so at most about 750
            // rounds. Each round idles the main looper so callbacks posted to it run; the loop
            // ends as soon as an item is present or time is up.
            for (long end = System.currentTimeMillis() + 15000; items.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails when nothing arrived within 15 seconds (size 0) and also when one request
            // triggered two callbacks. Returns the first item for the caller to cast.
            assertEquals(1, items.size());
            return items.get(0);
        }
    }

    /** The fund home's list, each fund with its change over its NAVs. */
    @Test
    public void fundListShowsFundsWithTheirChange() throws Exception {
        // All three callbacks feed the same Heard; if an error kind or message arrives instead of
        // the list, the cast below throws ClassCastException rather than failing an assertion.
        Heard h = new Heard();
        new FundListLoader(new FundListLoader.ListCallback() {
            public void onNetError(ErrorKind kind) { h.add(kind); }
            public void onError(String msg) { h.add(msg); }
            public void onLoaded(ArrayList<FundInfo> funds) { h.add(funds); }
        }).loadInitialList();
        @SuppressWarnings("unchecked") ArrayList<FundInfo> funds = (ArrayList<FundInfo>) h.await();
        assertEquals(3, funds.size());
        assertEquals("稳健成长混合", funds.get(0).fundName);
        // The change is delivered as formatted text with its percent sign, not as a number.
        assertEquals("1.68%", funds.get(0).rateOne.value);
    }

    /** A fund's detail (its day change from the last two NAVs); an unknown code answers an error. */
    @Test
    public void fundDetailAndUnknownFund() throws Exception {
        Heard h = new Heard();
        // One query object serves both codes below, so the same callbacks receive both answers.
        FundDetailQuery q = new FundDetailQuery(new FundDetailQuery.FundDetailCallback() {
            public void onDetailLoaded(Map<String, FieldInfo> fundMap) { h.add(fundMap); }
            public void onError(String message) { h.add(message); }
            public void onData(ErrorKind error) { h.add(error); }
        });
        q.queryDetail("000002");
        @SuppressWarnings("unchecked") Map<String, FieldInfo> m = (Map<String, FieldInfo>) h.await();
        assertEquals("红利精选股票", m.get("jjmc").value);
        // value1 carries the day change as text.
        assertEquals("0.53%", m.get("value1").value);
        // Cleared so the next await sees only the answer to the unknown code.
        h.items.clear();
        q.queryDetail("999999");
        // The unknown code comes back through onError as a plain message, which await returns as
        // an Object equal to the String.
        assertEquals("未找到该基金（999999）", h.await());
    }

    /**
     * Sends one alert-setting request for fund 000001 and customer 10880001 with the NAV fixed at
     * 1.2517. txnav holds value,flag pairs separated by '|'; the refusal of 1.1000,1 shows that
     * flag 1 is an upper limit. onError prefixes "error " so refusals differ from successes by
     * string alone, and each call gets its own Heard, so nothing needs clearing.
     */
    private static Object navAlert(String txnav) throws Exception {
        Heard h = new Heard();
        EnoRequests.requestCached("open_fund_nav_warn", "tc_mfuncno=1600&tc_sfuncno=16&custid=10880001&ofcode=000001"
            + "&ofname=稳健成长混合&tacode=&txnav=" + txnav + "&nav=1.2517&soft_name=20&id=", new FundMessageQuery(
                new FundMessageQuery.FundMessageCallback() {
                    public void onMessage(String msg) { h.add(msg); }
                    public void onError(String message) { h.add("error " + message); }
                    public void onData(ErrorKind error) { h.add(error); }
                }));
        return h.await();
    }

    /** NAV alerts above and below the NAV, listed with their distance; one cancelled; a limit on the wrong side refused. */
    @Test
    public void navAlertsSetListedAndCancelled() throws Exception {
        // 1.1000 with flag 1 lies below the NAV 1.2517, so the gateway refuses it.
        assertEquals("error 上限须高于当前净值1.2517", navAlert("1.1000,1"));
        // Two pairs sent in one request; the confirmation counts both (2).
        assertEquals("设置成功，净值触及2个预警值时将提醒您", navAlert("1.3000,1|1.2000,2"));
        Heard h = new Heard();
        FundWarnListQuery q = new FundWarnListQuery(new FundWarnListQuery.FundWarnCallback() {
            public void onWarnListLoaded(List<FundWarnListQuery.FundWarnItem> list) { h.add(list); }
            public void onNoWarn() { h.add("cancelled"); }
            public void onError(String message) { h.add("error " + message); }
            public void onData(ErrorKind error) { h.add(error); }
        });
        // Lists customer 10880001's alerts, from 0.
        q.queryWarnList("10880001", 0);
        @SuppressWarnings("unchecked") List<FundWarnListQuery.FundWarnItem> active = (List<FundWarnListQuery.FundWarnItem>) h.await();
        assertEquals(2, active.size());
        // (1.3000 − 1.2517) / 1.2517 is about +3.9% and (1.2000 − 1.2517) / 1.2517 about −4.1%;
        // the list shows these as 4 and −4, with the upper limit first.
        assertEquals("4", active.get(0).diffPercent);
        assertEquals("-4", active.get(1).diffPercent);
        h.items.clear();
        // The cancel answer is routed to the same FundWarnListQuery; it arrives through onNoWarn,
        // which records "cancelled".
        EnoRequests.requestCached("fund_unsubscribe_warn", "tc_mfuncno=1600&tc_sfuncno=17&dp_id=" + active.get(0).dpId, q);
        assertEquals("cancelled", h.await());
        h.items.clear();
        q.queryWarnList("10880001", 0);
        // Only the lower alert remains after cancelling the first one.
        assertEquals(1, ((List<?>) h.await()).size());
    }

    /**
     * Sends the query to fund_aip_calculator through HqRequestSender. A calculation lands on
     * onCalculatorResult, and a refusal reaches onError as the bare message, so callers tell them
     * apart by type.
     */
    private static Object aip(String query) throws Exception {
        Heard h = new Heard();
        HqRequestSender.send("fund_aip_calculator", query, new AipQueryHandler(new AipQueryHandler.AipQueryListener() {
            public void onResult(AipQueryResult result) { h.add(result); }
            public void onCalculatorResult(AipCalculatorResult result) { h.add(result); }
            public void onError(String errMsg) { h.add(errMsg); }
            public void onNetError(ErrorKind errorKind) { h.add(errorKind); }
        }));
        return h.await();
    }

    /** The auto-investment calculator's return for a fund and the one compared; no amount is refused. */
    @Test
    public void autoInvestmentCalculator() throws Exception {
        // Ends with an empty aipamt so the calls below can append an amount; left empty, the
        // request is refused.
        String q = "tc_mfuncno=1100&tc_sfuncno=320&jjdm=000001&jjdm_cmp=000002&aiptype=2&aipyear=1&aipamt=";
        assertEquals("请输入正确的定投金额", aip(q));
        AipCalculatorResult r = (AipCalculatorResult) aip(q + "1000");
        assertEquals("4000.00", r.fundRows.get(0).firstValue);
        assertEquals("4068.22", r.fundRows.get(1).secondValue);
        // 4068.22 against the 4000.00 invested is a gain of 68.22, and 68.22 / 4000 = 1.71%, the
        // rate asserted here.
        assertEquals("1.71", r.rateItems.get(1).rate);
    }

    /** The Level-2 products on sale, with their prices and payment mode. */
    @Test
    public void level2ProductsOnSale() throws Exception {
        Heard h = new Heard();
        // Asked under the tag level2_buy_query; QueryHandler turns the answer into the BuyInfo
        // passed to onQueryResult.
        Level2Net.request("level2_buy_query", "tc_mfuncno=1900&tc_sfuncno=205&custid=10880001",
            new QueryHandler(new QueryHandler.QueryListener() {
                public void onQueryResponse(ErrorKind status) { h.add(status); }
                public void onQueryResult(BuyInfo info) { h.add(info); }
                public void onQueryError(String info) { h.add(info); }
            }));
        BuyInfo info = (BuyInfo) h.await();
        assertEquals(2, info.products.size());
        // 81.00 is the price the L2M3 order in level2PurchaseAndTrialNeedGrants sends.
        assertEquals("81.00", info.products.get(1).orderPrice);
        assertEquals("1", info.payModes.get(0).payModeCode);
    }

    /** The customer's trade login through the app's request path, as the trade screens send it. */
    private static AccountInfo login(String fundid, String password) throws Exception {
        // Sends the trade login uncached and takes com_url from the first returned table. Only
        // comUrl is filled in the AccountInfo. Later requests splice it between '&' separators
        // into their queries, so it is itself a query-string fragment. If onError fires, the cast
        // of the ErrorKind to RecordTable[] throws.
        Heard h = new Heard();
        EnoRequests.requestUncached("trade", "tc_mfuncno=1400&tc_sfuncno=1001&reqallsecuid=1&operway=B&inputtype=Z"
            + "&inputid=" + fundid + "&orgid=&checkword=&phone_num=13800000000&mbzz=&os=Android15&app=Android3.0.0"
            + "&userealpwd=0&logintype=0&isnextlogin=&utid=&pushid=&password=" + password, new ResponseCallback() {
                public void onError(String tag, ErrorKind kind) { h.add(kind); }
                public void onData(String tag, RecordTable[] tables) { h.add(tables); }
            });
        AccountInfo info = new AccountInfo();
        info.comUrl = ((RecordTable[]) h.await())[0].getString("com_url");
        return info;
    }

    /**
     * Each call gets a fresh Heard, so it can be called again after a state change, as the
     * sign-flag checks do.
     */
    private static List<ProductItem> fortuneStars(AccountInfo info) throws Exception {
        Heard h = new Heard();
        new ProductListQuery(new ProductListQuery.ProductListListener() {
            public void onProductList(List<ProductItem> products) { h.add(products); }
            public void onError(String message) { h.add(message); }
            public void onData(ErrorKind error) { h.add(error); }
        }).queryProductList(info);
        @SuppressWarnings("unchecked") List<ProductItem> list = (List<ProductItem>) h.await();
        return list;
    }

    /** Buying Level-2 is refused unpaid and claiming the free trial is not permitted. */
    @Test
    public void level2PurchaseAndTrialNeedGrants() throws Exception {
        // Logs in first because both the order and the trial take the account's comUrl.
        AccountInfo info = login("10880001", "123456");
        Heard h = new Heard();
        OrderHandler order = new OrderHandler(new OrderHandler.OrderListener() {
            public void onOrderResponse(ErrorKind status) { h.add(status); }
            public void onOrderResult(String controlFlag, String text, ArrayList<cn.com.ralvilix.model.trade.data.ColumnInfo> reply) { h.add(controlFlag + " " + text); }
            public void onOrderError(String text) { h.add("error " + text); }
        });
        String buy = "tc_mfuncno=1900&tc_sfuncno=208&" + info.comUrl + "&exchid=e1e2&prdcode=L2M3&paymode=1&orderprice=81.00&phone_num=13900000002";
        Level2Net.request("level2_buy_order", buy, order);
        // The refusal arrives on onOrderError, hence the "error " prefix.
        assertEquals("error 未支付：本环境不办理Level-2行情购买", h.await());
        h.items.clear();
        FreeBuyHandler trial = new FreeBuyHandler(new FreeBuyHandler.FreeBuyListener() {
            public void onBuyResponse(ErrorKind status) { h.add(status); }
            public void onBuySuccess(String text) { h.add(text); }
            public void onBuyError(String text) { h.add("error " + text); }
        });
        // The free-trial request gets the logged-in account and an extra fragment that begins with
        // '&'.
        trial.submitFreeBuy(info, "&freeprd=L2FREE");
        assertEquals("error 您暂不符合Level-2免费体验条件", h.await());
    }

    /**
     * The routes /buylevel2 (购买) and /getfreelevel2 (免费体验) open their screens, which first check the
     * customer's Level-2 agreement; unpaid, the gateway refuses it, the screen says so and closes on OK.
     */
    @Test
    public void level2BuyAndTrialScreensStopUnpaid() throws Exception {
        // Screen tests initialise preferences, set the phone number and log in through AppHosts
        // before building any activity.
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        // Registering the routes lets UrlNavigator resolve page:/buylevel2 and
        // page:/getfreelevel2.
        cn.com.ralvilix.l2perms.Level2RouteRegistrar.INSTANCE.registerRoutes();
        SupermarketTabTest.Host host = org.robolectric.Robolectric.buildActivity(SupermarketTabTest.Host.class).setup().get();
        // Under Robolectric navigation only records the intent on the host; the test builds the
        // target activity from that intent itself.
        cn.com.ralvilix.navigation.UrlNavigator.navigate(host, "page:/buylevel2?exchid=e1e2");
        androidx.fragment.app.FragmentActivity buy = org.robolectric.Robolectric.buildActivity(
            cn.com.ralvilix.l2perms.MineLevel2BuyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // SupermarketTabTest.ok gives back the dialog's message; the isFinishing check after it
        // shows the screen closes on OK.
        assertEquals("未支付：本环境不办理Level-2行情购买", SupermarketTabTest.ok(buy));
        org.junit.Assert.assertTrue(buy.isFinishing());
        cn.com.ralvilix.navigation.UrlNavigator.navigate(host, "page:/getfreelevel2?exchid=e1e2");
        androidx.fragment.app.FragmentActivity trial = org.robolectric.Robolectric.buildActivity(
            cn.com.ralvilix.l2perms.MineLevel2GetFreeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The trial screen answers with the same unpaid text as the buy screen, not a
        // trial-specific refusal.
        assertEquals("未支付：本环境不办理Level-2行情购买", SupermarketTabTest.ok(trial));
        org.junit.Assert.assertTrue(trial.isFinishing());
    }

    /** My Level-2 (Mine › 我的Level2, or its order page) for the phone number, once its list shows its rows. */
    private static androidx.recyclerview.widget.RecyclerView mineLevel2(cn.com.ralvilix.l2perms.PageType page) throws Exception {
        // Builds MineLevel2Activity directly, with a PageType in the "type" extra (Main for
        // rights, Order for orders). Shown.row on row 0 waits until the list shows it, so callers
        // can then read rows with getChildAt.
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.l2perms.MineLevel2Activity.class);
        start.putExtra("type", page);
        cn.com.ralvilix.l2perms.MineLevel2Activity screen = org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.l2perms.MineLevel2Activity.class, start).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(cn.com.ralvilix.l2perms.R.id.rclView);
        Shown.row(list, 0);
        return list;
    }

    /**
     * Casts the view with that id to TextView; a different view type there throws
     * ClassCastException.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** My Level-2 offers each market for purchase; once bought (paid), it offers renewal to the expiry and lists the order. */
    @Test
    public void mineLevel2RightsAndOrders() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        // 13900000003 is also the phone_num the order below carries, so the rights and orders
        // shown belong to that purchase.
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13900000003");
        androidx.recyclerview.widget.RecyclerView rights = mineLevel2(cn.com.ralvilix.l2perms.PageType.Main);
        // One row per market; before any purchase the first offers 立即购买.
        assertEquals(2, rights.getAdapter().getItemCount());
        assertEquals("立即购买", text(rights.getChildAt(0), cn.com.ralvilix.l2perms.R.id.opt));
        AccountInfo info = login("10880002", "654321");
        // The paid grant is in place only around the order; finally revokes it even if the
        // assertion fails, so other tests still meet an unpaid customer.
        WealthFunctions.grantPaid("10880002");
        Heard h = new Heard();
        try {
            Level2Net.request("level2_buy_order", "tc_mfuncno=1900&tc_sfuncno=208&" + info.comUrl
                + "&exchid=e1e2&prdcode=L2M1&paymode=1&orderprice=30.00&phone_num=13900000003", new OrderHandler(new OrderHandler.OrderListener() {
                    public void onOrderResponse(ErrorKind status) { h.add(status); }
                    // Success and refusal both record just the text, so only the string tells them
                    // apart.
                    public void onOrderResult(String controlFlag, String text, ArrayList<cn.com.ralvilix.model.trade.data.ColumnInfo> reply) { h.add(text); }
                    public void onOrderError(String text) { h.add(text); }
                }));
            assertEquals("购买成功：沪深Level-2行情（1个月）", h.await());
        } finally {
            WealthFunctions.revokePaid("10880002");
        }
        // The screen is built again to reload rights after the purchase; the first row now offers
        // 续期.
        rights = mineLevel2(cn.com.ralvilix.l2perms.PageType.Main);
        assertEquals("续期", text(rights.getChildAt(0), cn.com.ralvilix.l2perms.R.id.opt));
        androidx.recyclerview.widget.RecyclerView orders = mineLevel2(cn.com.ralvilix.l2perms.PageType.Order);
        // The order page's first row shows the product and the 30.00 that the order sent.
        assertEquals("沪深Level-2行情（1个月）", text(orders.getChildAt(0), cn.com.ralvilix.l2perms.R.id.prdName));
        assertEquals("30.00", text(orders.getChildAt(0), cn.com.ralvilix.l2perms.R.id.money));
    }

    /** The 财富星 products; signing the paid contract is refused until the customer has paid. */
    @Test
    public void fortuneStarContractNeedsPayment() throws Exception {
        AccountInfo info = login("10880002", "654321");
        // signFlag is "0" before signing; the same query after the paid signing shows "1".
        assertEquals("0", fortuneStars(info).get(0).signFlag);
        Heard h = new Heard();
        SignQuery q = new SignQuery(new SignQuery.SignListener() {
            public void onSignTips(String tips) { h.add(tips); }
            public void onSignQuery(String mobile, List<String> confirmInfo, String tips) { h.add(confirmInfo); }
            public void onError(String message) { h.add("error " + message); }
            public void onData(ErrorKind error) { h.add(error); }
        });
        String sign = "tc_mfuncno=2000&tc_sfuncno=12&" + info.comUrl + "&prdcode=FS001&conpermob=&srvchnl=I";
        // withSequence("fortune_star_sign") gives the tag the request goes out under and SignQuery
        // answers to.
        RequestSender.send(q.requestHelper.withSequence("fortune_star_sign"), sign, q);
        assertEquals("error 未支付：财富星为收费服务，本环境不办理签约", h.await());
        // After the grant, the identical request is sent again and now signs.
        WealthFunctions.grantPaid("10880002");
        h.items.clear();
        RequestSender.send(q.requestHelper.withSequence("fortune_star_sign"), sign, q);
        assertEquals("签约成功", h.await());
        assertEquals("1", fortuneStars(info).get(0).signFlag);
    }

    /** A 财富星 sign-status reply without its confirmations table (rs2) reaches the listener as an error. */
    @Test
    public void fortuneStarSignStatusWithoutConfirmationsIsAnError() throws Exception {
        Heard h = new Heard();
        SignQuery q = new SignQuery(new SignQuery.SignListener() {
            public void onSignTips(String tips) { h.add(tips); }
            public void onSignQuery(String mobile, List<String> confirmInfo, String tips) { h.add(confirmInfo); }
            public void onError(String message) { h.add("error " + message); }
        });
        // A local reply holding only table rs1 (columns mobile and tips, one row) and no rs2.
        RecordTable rs1 = new RecordTable(com.talvirex.table.RecordTableTest.table("rs1", "mobile", "tips", new String[][] {{"138", "提示"}}));
        // Calls onData directly with the query-sign tag, so no request leaves the test; the
        // missing table reaches onError as "结果为空".
        q.onData(q.requestHelper.withSequence("fortune_star_query_sign"), new RecordTable[] {rs1});
        assertEquals("error 结果为空", h.await());
    }

    /** The 财富星 screen for a function (as the trade menu's 财富星 and its own pages open it), for the logged-in customer. */
    private static cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity fortuneStar(String function, android.os.Bundle args) {
        // Function picks the page (product_list, signing_account, product_detail); FunctionArgs is
        // added only when given.
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(),
            cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class);
        start.putExtra("loginType", cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("Function", function);
        if (args != null) start.putExtra("FunctionArgs", args);
        return org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class, start).setup().get();
    }

    /**
     * The 财富星 list (after its explanation page at the address 1100/314 cfx_introduction gives, shown on the
     * first entry) shows the products; one opens its detail.
     */
    @Test
    public void fortuneStarListOpensAProduct() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity first = fortuneStar("product_list", null);
        // Idles the looper so the first fragment transaction has committed before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(first.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.fortune.R.id.container)
            instanceof cn.com.ralvilix.fortune.fortunestar.FortuneStarExplanatoryFragment);
        android.webkit.WebView intro = first.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_wv);
        // Polls until the WebView's last loaded URL is the introduction page on loopback.
        AppHosts.await(() -> "http://127.0.0.1/web/cfx_introduction.html".equals(shadowOf(intro).getLastLoadedUrl()));
        // Second launch of the same function, now showing the list instead of the explanation.
        cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity list = fortuneStar("product_list", null);
        androidx.recyclerview.widget.RecyclerView stars = list.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_list);
        // Shown.row waits for the first row before its name is read; the count and tip are read
        // only after that.
        assertEquals("稳健价值组合", text(Shown.row(stars, 0), cn.com.ralvilix.fortune.R.id.prdname));
        assertEquals(2, stars.getAdapter().getItemCount());
        assertEquals("近期调仓：买入浦发银行", text(stars.getChildAt(0), cn.com.ralvilix.fortune.R.id.recenttadjusttip));
        // Advances the main looper clock by one second so delayed work posted while the list
        // appeared has run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Row 1 is the second product, so the detail it starts names FS002.
        Shown.row(stars, 1).performClick();
        android.content.Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("product_detail", detail.getStringExtra("Function"));
        assertEquals("FS002", detail.getBundleExtra("FunctionArgs").getString("prdcode"));
    }

    /** Logged in, the trade tab's menu offers 财富星 (2000/16) to a customer of a branch that has its products. */
    @Test
    public void tradeMenuOffersFortuneStar() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        cn.com.ralvilix.MainActivity main = org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(cn.com.ralvilix.main.R.id.tabs)).getTabAt(2).select();
        ArrayList<android.view.View> entry = new ArrayList<>();
        // Polls until a view with the entry's text exists and is shown; entry is cleared each
        // round because findViewsWithText appends to it.
        AppHosts.await(() -> {
            entry.clear();
            main.getWindow().getDecorView().findViewsWithText(entry, "财富管理VIP签约服务", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !entry.isEmpty() && entry.get(0).isShown();
        });
    }

    /**
     * Signing a 财富星 contract from its screen: the gateway's fee notice shows; once the agreement is read (the
     * agreement page's result) and the fee confirmed, 确定 asks the gateway, which refuses an unpaid customer.
     */
    @Test
    public void fortuneStarSigningScreenIsRefusedUnpaid() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
        android.os.Bundle product = new android.os.Bundle();
        // prdCode, prdName and srvcms are the keys the signing screen reads its product from.
        product.putString("prdCode", "FS001");
        product.putString("prdName", "稳健价值组合");
        product.putString("srvcms", "佣金差额万分之八");
        cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity screen = fortuneStar("signing_account", product);
        android.widget.TextView tips = screen.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_signing_context_tv);
        // Waits until the fee notice loaded from the gateway is on screen.
        AppHosts.await(() -> tips.getText().toString().startsWith("财富星为收费服务"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The rule row starts the agreement page for a result; the test then replies RESULT_OK
        // with fortune_star_sign set to true, as that page does once read.
        screen.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_signing_rule_lly).performClick();
        android.content.Intent agreement = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(agreement, android.app.Activity.RESULT_OK,
            new android.content.Intent().putExtra("fortune_star_sign", true));
        // The rate row opens FortuneStarConfirmContractDialog; idling lets its fragment
        // transaction commit so it can be found among the fragments.
        screen.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_signing_rate_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment fee = screen.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof cn.com.ralvilix.fortune.fortunestar.FortuneStarConfirmContractDialog).findFirst().get();
        fee.requireView().findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_signing_dialog_submit).performClick();
        android.view.View confirm = screen.findViewById(cn.com.ralvilix.fortune.R.id.fortune_star_signing_confirm_btn);
        // With both the agreement result and the fee confirmation in, the confirm button is
        // enabled.
        org.junit.Assert.assertTrue(confirm.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        confirm.performClick();
        // AppHosts.message reads the message the screen shows for the gateway's refusal.
        assertEquals("未支付：财富星为收费服务，本环境不办理签约", AppHosts.message(screen));
    }

    /** Signed, the 财富星 detail lists the product's latest adjustment; following it opens the order for that stock and side. */
    @Test
    public void fortuneStarAdjustmentOpensTheOrder() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        // tradeLogin returns the account whose comUrl the signing request splices in.
        AccountInfo info = AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        WealthFunctions.grantPaid("10880002");
        Heard h = new Heard();
        SignQuery q = new SignQuery(new SignQuery.SignListener() {
            public void onSignTips(String tips) { h.add(tips); }
            public void onSignQuery(String mobile, List<String> confirmInfo, String tips) { h.add(confirmInfo); }
            public void onError(String message) { h.add("error " + message); }
            public void onData(ErrorKind error) { h.add(error); }
        });
        // Signs FS002 while paid; the revoke in finally removes only the paid grant, and the
        // detail below is opened as a signed customer.
        try {
            RequestSender.send(q.requestHelper.withSequence("fortune_star_sign"), "tc_mfuncno=2000&tc_sfuncno=12&" + info.comUrl
                + "&prdcode=FS002&conpermob=&srvchnl=I", q);
            assertEquals("签约成功", h.await());
        } finally {
            WealthFunctions.revokePaid("10880002");
        }
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(),
            cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class);
        start.putExtra("Function", "product_detail");
        android.os.Bundle args = new android.os.Bundle();
        args.putString("prdcode", "FS002");
        start.putExtra("FunctionArgs", args);
        // The first entry shows the explanation page instead; the next one the detail.
        org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class, start).setup();
        cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity screen = org.robolectric.Robolectric
            .buildActivity(cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class, start).setup().get();
        // A one-element array because the lambda below must write its find into an effectively
        // final variable.
        androidx.fragment.app.Fragment[] adjustments = new androidx.fragment.app.Fragment[1];
        // Polls until the container holds the detail fragment and its child manager holds the
        // adjustments fragment in secondFloor; detail is null until the page has been added.
        AppHosts.await(() -> {
            androidx.fragment.app.Fragment detail = screen.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.fortune.R.id.container);
            adjustments[0] = detail == null ? null : detail.getChildFragmentManager().findFragmentById(cn.com.ralvilix.fortune.R.id.secondFloor);
            return adjustments[0] instanceof cn.com.ralvilix.fortune.fortunestar.FortuneStarNewPositionFragment;
        });
        ((cn.com.ralvilix.fortune.fortunestar.FortuneStarNewPositionFragment) adjustments[0]).onItemClick(0);
        android.content.Intent order = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Compared by class name string, so the test needs no reference to the trade module's
        // class.
        assertEquals("cn.com.ralvilix.trade.activity.TradeOrderActivity", order.getComponent().getClassName());
        assertEquals("600519", order.getStringExtra("StockCode"));
        assertEquals(1, order.getIntExtra("BsFlag", 0));
    }

    /**
     * Loads the first page (empty cursor "") of views for the type. onEnd records nothing, so only
     * data, a failure message or a net error can satisfy await.
     */
    private static Object views(TalentViewType type) throws Exception {
        Heard h = new Heard();
        new TalentViewList(type, new PagedListLoader.PagedListListener<ArticleData>() {
            public void onNetError(ErrorKind errorKind) { h.add(errorKind); }
            public void onFailure(String message) { h.add(message); }
            public void onEnd() {}
            public void onData(ArrayList<ArticleData> list) { h.add(list); }
        }).loadNext("");
        return h.await();
    }

    /** The 大盘 views newest first, one view's detail; the followed list has no label type, an unknown view answers an error. */
    @Test
    public void consultantViewsListedAndRead() throws Exception {
        @SuppressWarnings("unchecked") ArrayList<ArticleData> market = (ArrayList<ArticleData>) views(TalentViewType.Market);
        assertEquals(2, market.size());
        assertEquals("G1004", market.get(0).gid);
        assertEquals("260", market.get(0).likeCount);
        // The followed list has no label type, so the gateway answers with a message instead of a
        // list.
        assertEquals("观点类型不正确", views(TalentViewType.Follow));
        Heard h = new Heard();
        TalentDetailRequest detail = new TalentDetailRequest(new TalentDetailRequest.DetailCallback() {
            public void onNetError() { h.add("net"); }
            public void onDetail(ArticleData item) { h.add(item); }
            public void onError(String err) { h.add(err); }
        });
        detail.loadDetail("G1002");
        ArticleData view = (ArticleData) h.await();
        assertEquals("李成长", view.name);
        assertEquals("1", view.contentType);
        h.items.clear();
        detail.loadDetail("G9999");
        // A missing view reaches onError with the gateway's message.
        assertEquals("该观点不存在或已删除", h.await());
    }

    /** Follow a consultant (his follower count), the check sees it, unfollow; no trade account is refused. */
    @Test
    public void followAndUnfollowConsultant() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        Heard h = new Heard();
        FocusPersonToggle toggle = new FocusPersonToggle(new FocusPersonToggle.FocusPersonCallback() {
            // Records follow state, consultant and follower count as one string, e.g. "true U02 1"
            // after following.
            public void onFocusToggled(boolean isFollow, String uid, String count) { h.add(isFollow + " " + uid + " " + count); }
            public void onNetFailure(ErrorKind error) { h.add(error); }
            public void onErrorMessage(String errorMsg) { h.add(errorMsg); }
        });
        toggle.toggleFocus("10880001", "U02", true);
        assertEquals("true U02 1", h.await());
        // Check results arrive through the FocusListManager listener; only onChecked is expected
        // here.
        FocusTalentCheck check = new FocusTalentCheck(new FocusListManager.FocusListListener() {
            public void onListLoaded(ArrayList<String> items) { h.add(items); }
            public void onChecked(boolean result) { h.add(result); }
            public void onNetworkError(ErrorKind ek) { h.add(ek); }
            public void onParseError(String msg) { h.add(msg); }
        });
        h.items.clear();
        check.requestCheckFocus("10880001", "U02");
        assertEquals(true, h.await());
        h.items.clear();
        toggle.toggleFocus("10880001", "U02", false);
        // After unfollowing, the count drops back from 1 to 0.
        assertEquals("false U02 0", h.await());
        h.items.clear();
        check.requestCheckFocus("10880001", "U02");
        assertEquals(false, h.await());
        h.items.clear();
        // An empty customer id is refused with a message rather than sent as a follow.
        toggle.toggleFocus("", "U02", true);
        assertEquals("请先登录交易账户", h.await());
    }

    /**
     * A curated fund masked 签约后可见 asks for the advisory agreement; its 我接受 is refused while the customer
     * has not paid, and once paid signs it: the screen closes with the signed account, which is remembered.
     */
    @Test
    public void advisoryAgreementSignedFromTheCuratedFundsOnlyWhenPaid() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
        cn.com.ralvilix.talent.fund.FundHomeActivity home = org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.talent.fund.FundHomeActivity.class).setup().get();
        AppHosts.await(() -> home.findViewById(R.id.rclView) != null); // the type's page comes once 1100/331 has answered
        // R is this package's resource class. The masked text in the first curated row is what
        // opens the agreement.
        android.view.View masked = Shown.row(home.findViewById(R.id.rclView), 0).findViewById(R.id.unSignedTv);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        masked.performClick();
        // peek leaves the started intent in place so the next line can take it to build
        // SignConsultActivity.
        AppHosts.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        cn.com.ralvilix.talent.SignConsultActivity sign = org.robolectric.Robolectric.buildActivity(
            cn.com.ralvilix.talent.SignConsultActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        android.widget.Button[] accept = new android.widget.Button[1];
        // Waits until the button exists and has been laid out with a non-zero height before it is
        // clicked.
        AppHosts.await(() -> (accept[0] = sign.findViewById(R.id.okBtn)) != null && accept[0].getHeight() > 0);
        assertEquals("我接受", accept[0].getText().toString());
        accept[0].performClick();
        assertEquals("未支付：投顾服务为收费服务，本环境不办理签约", SupermarketTabTest.ok(sign));
        // The refusal leaves the screen open, so the same button is clicked again after the grant.
        org.junit.Assert.assertFalse(sign.isFinishing());
        WealthFunctions.grantPaid("10880003");
        try {
            accept[0].performClick();
            assertEquals("投顾服务协议已签署", SupermarketTabTest.ok(sign));
        } finally {
            WealthFunctions.revokePaid("10880003");
        }
        // The screen finishes only after the signed message has been acknowledged.
        AppHosts.await(sign::isFinishing);
        assertEquals("10880003", shadowOf(sign).getResultIntent().getStringExtra("custid"));
        // SIGNED_CONSU_LIST holds '|'-separated entries; the first one parsed carries the customer
        // just signed.
        assertEquals("10880003", SignedInfo.parse(PrefStore.getString(PrefKey.SIGNED_CONSU_LIST).split("\\|")[0]).custId);
    }

    /** A consultant's homepage (1100/208): his name and view count, his views newest first. */
    @Test
    public void consultantHomepage() throws Exception {
        Heard h = new Heard();
        // The lambda receives the consultant, his products and his views; products go unused, and
        // views.get(0) needs at least one view.
        ConsultantPresenter presenter = new ConsultantPresenter((info, products, views) ->
            h.add(info.name + " " + info.viewpointCount + " " + views.size() + " " + views.get(0).gid));
        // The URL comes from the presenter's service config under consultantDetail, and the
        // presenter itself handles the answer.
        HqRequestSender.send(presenter.serviceConfig.getUrl("consultantDetail"), "tc_mfuncno=1100&tc_sfuncno=208&uid=U01", presenter);
        // Name, viewpointCount 2, views.size() 2 and the first view's gid G1003, joined by spaces.
        assertEquals("王稳健 2 2 G1003", h.await());
    }
}
