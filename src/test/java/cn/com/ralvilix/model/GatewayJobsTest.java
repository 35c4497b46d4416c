/*
 * Drives the app's own request classes for the quote list, start-up login, trade login, orders,
 * today's orders, positions and cancel against a Gateway on a free loopback port. Each helper
 * sends one request with a listener that stores its answer in a field, then calls AppHosts.until
 * to run the main looper until that field is set, so replies land on the test thread. Preferences,
 * phone number, network environment and gateway are set up only by the first test, because the
 * gateway field is static, and the gateway stops once after the class. The order test splices the
 * login answer's comUrl into every trade request string.
 */
package cn.com.ralvilix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.LoginConfig;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteFieldsRequest;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.TodayOrderQuery;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.start.model.LoginController;
import cn.com.ralvilix.trade.data.PositionQuery;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start-up, quote and trade requests against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GatewayJobsTest {
    /**
     * Shared by all tests in the class; once it is non-null, connect skips the whole set-up.
     */
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        // JUnit calls this before each test, but the gateway, preferences and network environment
        // live for the process, so only the first call sets them up.
        if (gateway != null) return;
        // Port 0 lets the gateway take any free port, which port() reads back below.
        gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        // The network source gets a fresh ServerConfig as the app's server setting, which
        // AppHosts.pointAt then redirects to this run's port.
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        // The shipped setting names the stand-in's usual port; this run's stand-in took a free one.
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        // Static and run once after all tests, so the gateway that the first connect started
        // serves every test.
        Gateway.stop();
    }

    /** Waits for one reply, running the main looper that delivers it. */
    static final class Reply implements ResponseCallback {
        /**
         * Set by onData; await treats either this or error being non-null as the reply having
         * come.
         */
        RecordTable[] tables;
        ErrorKind error;

        public void onError(String tag, ErrorKind kind) { error = kind; }

        public void onData(String tag, RecordTable[] data) { tables = data; }

        /**
         * Returns the reply's tables; an error reply fails the test at assertNull instead of
         * returning null.
         */
        RecordTable[] await() throws InterruptedException {
            AppHosts.until(() -> tables != null || error != null);
            assertNull(error);
            return tables;
        }
    }

    /** Runs the main looper, which delivers the replies, until the condition holds (15 s at most). */

    /** The trade login as the app's login screen sends it; the first answer it gets. */
    static final class Login implements LoginManager.LoginListener {
        /**
         * The first callback to run sets this: an ErrorKind on a network failure, a String on a
         * refusal or a bad phone number, an AccountInfo on success. Callers tell these apart with
         * instanceof.
         */
        Object answer;

        public void onNetError(ErrorKind result) { answer = result; }

        public void onErrorMessage(String msg) { answer = msg; }

        public void onPhoneInvalid(String msg) { answer = msg; }

        public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { answer = account; }

        Object login(String password) throws InterruptedException {
            // Common login type for account 10880002 with the given password; the other arguments
            // are passed empty, null or as fixed flags.
            new LoginManager(this).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880002", password, "",
                null, false, "", true, "");
            AppHosts.until(() -> answer != null);
            return answer;
        }
    }

    /** Today's orders through the app's query. */
    static final class Orders implements OrderListener {
        /**
         * Stays null until onOrders runs; the two failure callbacks throw AssertionError instead
         * of setting it.
         */
        List<EnumMap<TradeField, Object>> orders;

        public void onFail(String errMsg) { throw new AssertionError(errMsg); }

        public void onResponse(ErrorKind errorKind) { throw new AssertionError(errorKind); }

        public void onOrders(List<EnumMap<TradeField, Object>> list) { orders = list; }

        /**
         * cancel is passed as the second argument of queryTodayOrders: null in the first query,
         * and "1" after the cancel, where the test expects no rows.
         */
        List<EnumMap<TradeField, Object>> query(String cancel, AccountInfo account) throws InterruptedException {
            new TodayOrderQuery(this).queryTodayOrders(null, cancel, account);
            AppHosts.until(() -> orders != null);
            return orders;
        }
    }

    /**
     * Sends raw trade parameters uncached under the "trade" name and blocks until the reply comes;
     * callers take its first table.
     */
    private static RecordTable[] trade(String params) throws InterruptedException {
        Reply r = new Reply();
        EnoRequests.requestUncached("trade", params, r);
        return r.await();
    }

    @Test
    public void quoteListHasTheCodesAsked() throws Exception {
        // Asks for the ZJCJ field of two codes. The rows come back in the order asked, with the
        // suffixes .2 and .1 gone from CODE: 600000 in row 0 and 000858 in row 1.
        QuoteFieldsRequest list = new QuoteFieldsRequest(new QuoteField[] {QuoteField.ZJCJ},
            new String[] {"600000.2", "000858.1"});
        // A one-slot array lets the anonymous listener record its outcome: "complete", an
        // ErrorKind or a message string.
        final Object[] done = new Object[1];
        list.setListener(new HqDataSource.Listener() {
            public void onComplete() { done[0] = "complete"; }
            public void onNetError6(ErrorKind error) { done[0] = error; }
            public void onError8(String message) { done[0] = message; }
        });
        // reload sends the request; the rows are read only after onComplete has set done.
        list.reload();
        AppHosts.until(() -> done[0] != null);
        assertEquals("complete", done[0]);
        assertEquals(2, list.getCount());
        assertEquals("600000", list.getRow(0).get(QuoteField.CODE));
        assertEquals("浦发银行", list.getRow(0).get(QuoteField.NAME));
        // The price field arrives parsed into an Amount, not as raw text.
        assertTrue(list.getRow(0).get(QuoteField.ZJCJ) instanceof Amount);
        assertEquals("000858", list.getRow(1).get(QuoteField.CODE));
    }

    @Test
    public void startUpLoginStoresTheIssuedUtid() throws Exception {
        final Object[] answer = new Object[1];
        new LoginController(new LoginController.LoginListener() {
            public void onLoginSuccess(LoginConfig info) { answer[0] = info; }
            public void onNetError(ErrorKind reason) { answer[0] = reason; }
            public void onParseError(String errmsg) { answer[0] = errmsg; }
            public void onForceLogout(String errmsg) { answer[0] = errmsg; }
        }).login("sig", "");
        AppHosts.until(() -> answer[0] != null);
        // The message shows the actual answer, so a network or parse failure reports what came
        // back.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof LoginConfig);
        // A successful start-up login leaves a non-empty utid in UtidStore.
        assertFalse(UtidStore.getUtid().isEmpty());
    }

    @Test
    public void wrongTradePasswordIsRefused() throws Exception {
        // Password 000000 is refused, and the answer must be the error message string mentioning
        // the password.
        Object answer = new Login().login("000000");
        assertTrue(String.valueOf(answer), answer instanceof String && ((String) answer).contains("密码"));
    }

    @Test
    public void orderShowsInTodaysOrdersAndPositionAndCancels() throws Exception {
        // Password 654321 succeeds for account 10880002; the cast fails the test if any other kind
        // of answer came.
        AccountInfo account = (AccountInfo) new Login().login("654321");
        String com = account.comUrl;
        // checkLoginInfo returns null for a comUrl it accepts, and only then can the trade strings
        // below carry it.
        assertNull(LoginUtil.checkLoginInfo(com));
        // Buy order (1400/6) for 100 shares of 600000 on market 1 under the account's secuid; each
        // call appends its own price.
        String buy = "tc_mfuncno=1400&tc_sfuncno=6&" + com + "&stkcode=600000&bsflag=2B&qty=100&market=1"
            + "&secuid=A100000002&price=";
        // The 9.00 order fills (its MATCHQTY is 100 below) while the 7.50 order stays open; the
        // first row of each reply carries the order number.
        String filled = trade(buy + "9.00")[0].getString("ordersno");
        String open = trade(buy + "7.50")[0].getString("ordersno");

        // Newest order first: the open 7.50 order at index 0, the filled one at index 1.
        List<EnumMap<TradeField, Object>> orders = new Orders().query(null, account);
        assertEquals(open, orders.get(0).get(TradeField.ORDERSNO));
        assertEquals(filled, orders.get(1).get(TradeField.ORDERSNO));
        assertEquals("100", orders.get(1).get(TradeField.MATCHQTY));

        // Filled by onPositions; the wait below ends once it holds any row.
        final List<StockPosition> positions = new ArrayList<>();
        new PositionQuery(new PositionQuery.Callback() {
            public void onPositions(ArrayList<StockPosition> list) { positions.addAll(list); }
            public void onError(String err) { throw new AssertionError(err); }
            public void onResponse(ErrorKind errorKind) { throw new AssertionError(errorKind); }
        }).queryPositions(account);
        AppHosts.until(() -> !positions.isEmpty());
        StockPosition bought = null;
        // Keeps the last row for 600000; the filled 100-share buy shows as quantity 100.
        for (StockPosition p : positions) if (p.stockCode.equals("600000")) bought = p;
        assertEquals(100, bought.quantity);

        // Cancel (1400/7) takes a comma-terminated list of order numbers in snos; here only the
        // open order is listed.
        RecordTable cancel = trade("tc_mfuncno=1400&tc_sfuncno=7&" + com + "&snos=" + open + ",")[0];
        // For an error reply the first string is its message, and it becomes the failure text.
        assertFalse(cancel.getFirstString(), cancel.isError());
        assertEquals("1", cancel.getString("success"));
        // With the open order cancelled, the query with "1" finds no orders.
        assertEquals(0, new Orders().query("1", account).size());
    }
}
