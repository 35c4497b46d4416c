package cn.com.ralvilix.trade.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.BargainBaseQuery;
import cn.com.ralvilix.model.trade.data.DateRangeRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.AccountInfoProvider;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import gateway.Gateway;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.function.BooleanSupplier;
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
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) {
            PrefStore.init(RuntimeEnvironment.getApplication());
            gateway = Gateway.start(0);
            EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
            for (int slot = 0; slot < 2; slot++) {
                EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                    .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", gateway.port())});
            }
        }
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    /** The trade login screen's request: the account, then the reply's message or account. */
    static final class Login implements LoginManager.LoginListener {
        String message;
        AccountInfo account;

        public void onNetError(ErrorKind result) { message = String.valueOf(result); }

        public void onErrorMessage(String msg) { message = msg; }

        public void onPhoneInvalid(String msg) { message = msg; }

        public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { this.account = account; }

        Login run(String accountNo, String password) throws InterruptedException {
            new LoginManager(this).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", accountNo, password, "", "",
                false, "", true, "");
            await(() -> message != null || account != null);
            return this;
        }
    }

    @Test
    public void tradeLoginOpensTheAccountAndAWrongPasswordIsRefused() throws Exception {
        Login wrong = new Login().run("10880002", "000000");
        assertNull(wrong.account);
        assertTrue(wrong.message, wrong.message.contains("密码"));
        assertNull(AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON));

        Login ok = new Login().run("10880002", "654321");
        assertNull(ok.message);
        assertEquals("10880002", AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).custId);
    }

    @Test
    public void inExchangeAssetsShowFundsAndPositions() throws Exception {
        new Login().run("10880001", "123456");
        final Object[] got = new Object[2];
        PositionPresenter presenter = new PositionPresenter(new PositionCallback() {
            public void onPositionsLoaded(EnumMap<TradeField, Object> summary, ArrayList<StockPosition> list) {
                if (summary != null) got[0] = summary;
                if (!list.isEmpty()) got[1] = list;
            }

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
        assertEquals("200000.00", String.valueOf(summary.get(TradeField.FUNDBAL)));
        List<?> positions = (List<?>) got[1];
        assertEquals(2, positions.size());
        StockPosition first = (StockPosition) positions.get(0);
        assertEquals("600000", first.stockCode);
        assertEquals(1000, first.quantity);
    }

    @Test
    public void todaysTradesShowAFilledBuy() throws Exception {
        new Login().run("10880002", "654321");
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        final List<Object> got = new ArrayList<>();
        // The order itself as the order screen's request sends it: 100 shares at a price that fills.
        EnoRequests.requestUncached("order", "tc_mfuncno=1400&tc_sfuncno=6&" + account.comUrl
            + "&stkcode=600000&bsflag=0B&qty=100&market=1&secuid=A100000002&price=9.00", new ResponseCallback() {
                public void onError3(String tag, ErrorKind kind) { got.add(kind); }

                public void onData(String tag, RecordTable[] data) { got.add(data[0].getString("ordersno")); }
            });
        await(() -> !got.isEmpty());
        final String sno = (String) got.get(0);

        final List<List<EnumMap<TradeField, Object>>> trades = new ArrayList<>();
        BargainBaseQuery query = new BargainBaseQuery(new EnumListRequest.EnumListListener() {
            public void onData(int directFlag, String postString, List<EnumMap<TradeField, Object>> orders) { trades.add(orders); }

            public void onFail(String errMsg) { throw new AssertionError(errMsg); }

            public void onResponse(ErrorKind errorKind) { throw new AssertionError(errorKind); }
        });
        Calendar today = Calendar.getInstance();
        assertTrue(query.send(account, today, today, false, DateRangeRequest.SortFlags.SORT_FLAG_DIRECT, 10, ""));
        await(() -> !trades.isEmpty());
        EnumMap<TradeField, Object> trade = trades.get(0).get(0);
        assertEquals(sno, trade.get(TradeField.ORDERSNO));
        assertEquals("600000", trade.get(TradeField.CODE));
        assertEquals("100", trade.get(TradeField.MATCHQTY));
    }

    @Test
    public void sellPickerListsTheHoldings() throws Exception {
        new Login().run("10880002", "654321");
        AccountInfoProvider picker = new AccountInfoProvider();
        final List<List<StockPosition>> got = new ArrayList<>();
        picker.stockListLiveData.observeForever(got::add);
        assertTrue(picker.loadStockList(LoginType.LOGIN_TYPE_COMMON, 1));
        await(() -> !got.isEmpty());
        StockPosition held = null;
        for (StockPosition p : got.get(0)) if (p.stockCode.equals("600519")) held = p;
        assertNotNull(held);
        assertEquals(100, held.availableQuantity);
    }
}
