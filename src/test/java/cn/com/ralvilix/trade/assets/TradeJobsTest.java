/*
 * Each test logs in through LoginManager using the Login helper, then reads the logged-in
 * AccountInfo from AccountManager.getPage and drives the app's own request classes against the
 * local gateway. Replies come back through listener callbacks, which write into arrays, lists or
 * fields that await polls until a reply, or an error that ends the wait, has arrived. The gateway
 * is connected once for the class and stopped after the last test, while the account store is
 * cleared before every test. Order chains the stock's max-quantity query before the submit,
 * because the submit needs the state the query sets on its StockTrade.
 */
package cn.com.ralvilix.trade.assets;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.BargainBaseQuery;
import cn.com.ralvilix.model.trade.data.DateRangeRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.CancelOrderRequest;
import cn.com.ralvilix.model.trade.stock.CancelQuery;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.model.trade.stock.StockTrade;
import cn.com.ralvilix.model.trade.stock.StockTradeListener;
import cn.com.ralvilix.model.trade.TradeActionListener;
import cn.com.ralvilix.trade.AccountInfoProvider;
import com.talvirex.net.ErrorKind;
import gateway.Gateway;
import gateway.AppHosts;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Trade jobs through the app's own trade-login, assets and holdings code against the gateway
 * stand-in on loopback (its own sandbox, as the network environment is process-wide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class TradeJobsTest {
    /**
     * Static because JUnit makes a new test instance per test, so the connection made by the first
     * test is kept for the later ones.
     */
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        // Every test starts with no logged-in account; the login test relies on this when it
        // asserts that a refused login leaves getPage null.
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        // Runs once after all tests, closing the connection made in connect.
        Gateway.stop();
    }


    /** The trade login screen's request: the account, then the reply's message or account. */
    static final class Login implements LoginManager.LoginListener {
        /**
         * Set by any of the three failure callbacks; account is set only on success, and run waits
         * until one of the two is non-null.
         */
        String message;
        AccountInfo account;

        /**
         * String.valueOf turns even a null kind into the text "null", so a network failure still
         * ends the wait in run.
         */
        public void onNetError(ErrorKind result) { message = String.valueOf(result); }

        public void onErrorMessage(String msg) { message = msg; }

        public void onPhoneInvalid(String msg) { message = msg; }

        public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { this.account = account; }

        Login run(String accountNo, String password) throws InterruptedException {
            // A common-type login with only the account number and password varying; the other
            // arguments are passed the same in every test.
            new LoginManager(this).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", accountNo, password, "", "",
                false, "", true, "");
            await(() -> message != null || account != null);
            return this;
        }
    }

    /** The trade login. */
    @Test
    public void tradeLoginOpensTheAccountAndAWrongPasswordIsRefused() throws Exception {
        // The wrong password must yield a message that mentions the password (密码) and no account.
        Login wrong = new Login().run("10880002", "000000");
        assertNull(wrong.account);
        assertTrue(wrong.message, wrong.message.contains("密码"));
        assertNull(AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON));

        Login ok = new Login().run("10880002", "654321");
        assertNull(ok.message);
        // For this account the page's custId is the login account number itself.
        assertEquals("10880002", AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).custId);
    }

    /** Funds and positions. */
    @Test
    public void inExchangeAssetsShowFundsAndPositions() throws Exception {
        new Login().run("10880001", "123456");
        // Slot 0 takes the fund summary, or a message or error; slot 1 takes the position list.
        final Object[] got = new Object[2];
        PositionPresenter presenter = new PositionPresenter(new PositionCallback() {
            public void onPositionsLoaded(EnumMap<TradeField, Object> summary, ArrayList<StockPosition> list) {
                // The callback may fire once per request with the other half null or empty, so
                // only non-empty values are stored and a later call does not wipe an earlier one.
                if (summary != null) got[0] = summary;
                if (!list.isEmpty()) got[1] = list;
            }

            // Failures also go to slot 0, so the instanceof check below fails with the message or
            // error kind as its text.
            public void onMessage(String message) { got[0] = message; }

            public void onError(ErrorKind error) { got[0] = error; }
        }, LoginType.LOGIN_TYPE_COMMON);
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        // What the assets screen sends on resume.
        presenter.assetsRequest.queryFundSummary(account);
        presenter.positionRequest.queryPositions(account);
        await(() -> got[0] != null && got[1] != null);

        assertTrue(String.valueOf(got[0]), got[0] instanceof EnumMap);
        EnumMap<?, ?> summary = (EnumMap<?, ?>) got[0];
        // The fund balance comes back as text with two decimals, for example 200000.00.
        assertEquals("200000.00", String.valueOf(summary.get(TradeField.FUNDBAL)));
        List<?> positions = (List<?>) got[1];
        assertEquals(2, positions.size());
        StockPosition first = (StockPosition) positions.get(0);
        assertEquals("600000", first.stockCode);
        assertEquals(1000, first.quantity);
    }

    /** The order screen's trade service: the stock query's reply, then the order number or the error. */
    static final class Order implements StockTradeListener {
        /**
         * One trade service per Order; the constructor routes all its callbacks to this object.
         */
        final StockTrade trade = new StockTrade(false);
        EnumMap<cn.com.ralvilix.model.trade.TradeField, String> stock;
        String orderNo, error;

        Order() { trade.setCallback(this); }

        /**
         * The reply to the max-quantity query; place waits on this before submitting.
         */
        public void onHqResult(EnumMap<cn.com.ralvilix.model.trade.TradeField, String> result) { stock = result; }

        public void onOrderSubmitted(String no) { orderNo = no; }

        public void onError(String msg) { error = msg; }

        public void onNetError(ErrorKind err) { error = String.valueOf(err); }

        /**
         * A failed max-quantity request counts as an error so that place stops waiting and never
         * submits.
         */
        public void onStockMaxAmountNetResult(ErrorKind kind) { error = String.valueOf(kind); }

        /**
         * The remaining callbacks are ignored because place does not wait on them.
         */
        public void onMaxAmountNetResult(ErrorKind kind) { }

        public void onMaxAmountResult(OrderEntry entry, EnumMap<cn.com.ralvilix.model.trade.TradeField, String> result) { }

        public void onMaxAmountError(String msg) { }

        public void onSelectionRequired(String msg, ArrayList<Pair<String, String>> list) { }

        public void onUpdate(EnumMap<cn.com.ralvilix.model.hq.QuoteField, Object> quote) { }

        public void onHqData(EnumMap<cn.com.ralvilix.model.hq.QuoteField, Object> quote) { }

        /** Picks the stock (the max-quantity query), then submits qty at price. */
        Order place(AccountInfo account, String code, OrderType type, String price, String qty) throws InterruptedException {
            // A type whose code ends in B is queried as a buy; any other type takes the sell
            // query.
            boolean buy = type.getCode().endsWith("B");
            trade.setStock(code, null);
            if (buy) trade.queryMaxBuyAmount(type, account.comUrl);
            else trade.queryMaxSellAmount(type, null, null, account.comUrl);
            await(() -> stock != null || error != null);
            // When the query fails, orderNo stays null and error holds the reason for the caller
            // to assert.
            if (error != null) return this;
            StockOrderItem item = new StockOrderItem();
            item.bsType = type;
            item.price = price;
            item.amount = qty;
            // The order carries the same account parameters as the query.
            item.funcParams = account.comUrl;
            trade.submitOrder(item);
            await(() -> orderNo != null || error != null);
            return this;
        }
    }

    /** Today's trades. */
    @Test
    public void todaysTradesShowAFilledBuy() throws Exception {
        new Login().run("10880002", "654321");
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        // 100 shares at a price that fills, after the stock query shows how many the funds buy.
        Order buy = new Order().place(account, "600000", StandardOrderType.BUY, "9.00", "100");
        assertNull(buy.error);
        assertEquals("1", buy.stock.get(cn.com.ralvilix.model.trade.TradeField.MARKET));
        assertTrue(Long.parseLong(buy.stock.get(cn.com.ralvilix.model.trade.TradeField.MAX_AMOUNT)) >= 100);
        final String sno = buy.orderNo;

        final List<List<EnumMap<TradeField, Object>>> trades = new ArrayList<>();
        // Each onData call appends one page of rows; a failure throws an AssertionError from the
        // callback.
        BargainBaseQuery query = new BargainBaseQuery(new EnumListRequest.EnumListListener() {
            public void onData(int directFlag, String postString, List<EnumMap<TradeField, Object>> orders) { trades.add(orders); }

            public void onFail(String errMsg) { throw new AssertionError(errMsg); }

            public void onResponse(ErrorKind errorKind) { throw new AssertionError(errorKind); }
        });
        Calendar today = Calendar.getInstance();
        // The range is today to today, so only today's trades can come back; send returns true
        // when the request was issued.
        assertTrue(query.send(account, today, today, false, DateRangeRequest.SortFlags.SORT_FLAG_DIRECT, 10, ""));
        await(() -> !trades.isEmpty());
        // The first row of the first page must be the buy just placed, matched by its order
        // number, code and filled quantity.
        EnumMap<TradeField, Object> trade = trades.get(0).get(0);
        assertEquals(sno, trade.get(TradeField.ORDERSNO));
        assertEquals("600000", trade.get(TradeField.CODE));
        assertEquals("100", trade.get(TradeField.MATCHQTY));
    }

    /** The sell picker. */
    @Test
    public void sellPickerListsTheHoldings() throws Exception {
        new Login().run("10880002", "654321");
        AccountInfoProvider picker = new AccountInfoProvider();
        final List<List<StockPosition>> got = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every list the picker posts is collected
        // here.
        picker.stockListLiveData.observeForever(got::add);
        assertTrue(picker.loadStockList(LoginType.LOGIN_TYPE_COMMON, 1));
        await(() -> !got.isEmpty());
        StockPosition held = null;
        // held stays null if 600519 is not in the list, which the next assert reports.
        for (StockPosition p : got.get(0)) if (p.stockCode.equals("600519")) held = p;
        assertNotNull(held);
        // The stock must have 100 shares available to sell.
        assertEquals(100, held.availableQuantity);
    }

    /** A sell refused, a cancel. */
    @Test
    public void sellIsRefusedBeyondTheHoldingAndAnOpenOrderCancels() throws Exception {
        new Login().run("10880001", "123456");
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        // 100000 shares is beyond what this account holds, so either the query or the submit must
        // reply 可卖股份不足.
        Order tooMany = new Order().place(account, "600000", StandardOrderType.SELL, "9.00", "100000");
        assertEquals("可卖股份不足", tooMany.error);

        // A buy below the market stays open; the cancel screen lists it and cancels it.
        Order open = new Order().place(account, "600000", StandardOrderType.BUY, "8.60", "100");
        // The error, if any, serves as the failure text, while the check is that an order number
        // came back.
        assertNotNull(open.error, open.orderNo);
        final List<List<EnumMap<TradeField, Object>>> cancellable = new ArrayList<>();
        final String[] outcome = new String[1];
        CancelQuery query = new CancelQuery(new CancelQuery.RecordListener() {
            public void onRecords(List<EnumMap<TradeField, Object>> records) { cancellable.add(records); }

            public void onFail(String errMsg) { outcome[0] = errMsg; }

            public void onResponse(ErrorKind errorKind) { outcome[0] = String.valueOf(errorKind); }
        });
        assertTrue(query.checkParams(account));
        // Ends on the first page of records or on a failure, whichever comes first.
        await(() -> !cancellable.isEmpty() || outcome[0] != null);
        // The first cancellable record must be the buy just placed.
        assertEquals(open.orderNo, String.valueOf(cancellable.get(0).get(0).get(TradeField.ORDERSNO)));
        new CancelOrderRequest(new TradeActionListener() {
            public void onNetError(ErrorKind err) { outcome[0] = String.valueOf(err); }

            public void onError(String msg) { outcome[0] = msg; }

            public void onMessage(String failed) { outcome[0] = "failed " + failed; }
        }).parseRecords(account, cancellable.get(0));
        await(() -> outcome[0] != null);
        assertEquals("failed 0", outcome[0]);
    }
}
