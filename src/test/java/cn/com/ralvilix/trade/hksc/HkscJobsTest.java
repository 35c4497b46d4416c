package cn.com.ralvilix.trade.hksc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.HkscVoteRequest;
import cn.com.ralvilix.model.trade.request.StockQueryHandler;
import cn.com.ralvilix.model.trade.request.TargetQuery;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** HK Stock Connect jobs through the app's presenters and requests against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class HkscJobsTest {
    private final List<Object> heard = new ArrayList<>();

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", !heard.isEmpty());
        return heard.remove(0);
    }

    class Screen implements HkscContract.View2, ModifyPage.ModifyCallback, EnumListRequest.EnumListListener {
        public void showWarning(String warningText) { heard.add(warningText); }
        public void showMarketData(String code, StockHolder holder, int idx) { heard.add(code); heard.add(idx); }
        public void showResults(StockQueryHandler.StockEntry[] list) { heard.add(list); }
        public void clearDisplay() { heard.add("clear"); }
        public void onQueryError(ErrorKind e) { heard.add(e); }
        public void onSubmitError(ErrorKind e) { heard.add(e); }
        public void onInfo(String info) { heard.add(info); }
        public void onReset(String info) { heard.add(info); }
        public void onStockSelected(String code, StockHolder holder, int idx) { heard.add(code); heard.add(idx); }
        public void onItemsLoaded(HkscVoteRequest.VoteBill[] bills) { heard.add(bills); }
        public void onNetworkError(ErrorKind e) { heard.add(e); }
        public void onMessage(String message) { heard.add(message); }
        public void onWarning(String message) { heard.add(message); }
        public void onNoCode() { heard.add("nocode"); }
        public void onData(int flag, String post, List<EnumMap<TradeField, Object>> rows) { heard.add(rows); }
        public void onFail(String errMsg) { heard.add(errMsg); }
        public void onResponse(ErrorKind e) { heard.add(e); }
    }

    /** K-05 (declare and vote: the stock's actions and bills) and K-07 (eligible stocks), with their errors. */
    @Test
    public void declareVoteAndTargets() throws Exception {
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
        AccountInfo info = (AccountInfo) next();
        StockHolder sh = info.findSecurity("1");
        Screen screen = new Screen();

        // K-05 declare: a code of the wrong length clears the screen and sends nothing.
        HkscPresenter declare = new HkscPresenter(screen, LoginType.LOGIN_TYPE_COMMON);
        declare.stockList.add(sh);
        assertFalse(declare.selectStock("700", null));
        assertEquals("clear", next());
        assertTrue(declare.selectStock("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(0, next());
        StockQueryHandler.StockEntry[] actions = (StockQueryHandler.StockEntry[]) next();
        assertEquals(2, actions.length);
        assertEquals(StockQueryHandler.BusinessType.H64, actions[0].type);
        assertArrayEquals(new String[] {"HA700001", "HA700002"}, actions[0].codes);
        // The same code again sends no second query.
        assertFalse(declare.selectStock("00700", null));
        // A stock outside the Connect list: the gateway's refusal is shown.
        assertTrue(declare.selectStock("60000", null));
        assertEquals("证券代码60000不是港股通标的", next());

        // K-05 vote: the notices and their bills.
        StockQueryPresenter vote = new StockQueryPresenter(screen, LoginType.LOGIN_TYPE_COMMON);
        vote.stocks.add(sh);
        assertFalse(vote.select("", null));
        assertEquals("nocode", next());
        assertTrue(vote.select("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(0, next());
        HkscVoteRequest.VoteBill[] bills = (HkscVoteRequest.VoteBill[]) next();
        assertEquals("N2026001", bills[0].toString());
        assertEquals(3, bills[0].billNos.length);

        // K-07: all eligible stocks, then one that is not eligible.
        new TargetQuery(screen).query(info, null, null, false, 0, 20, "");
        List<?> all = (List<?>) next();
        assertTrue(all.size() >= 2);
        assertEquals("00700", ((EnumMap<?, ?>) all.get(0)).get(TradeField.CODE));
        new TargetQuery(screen).queryStock(info, "600000");
        assertEquals(0, ((List<?>) next()).size());
    }
}
