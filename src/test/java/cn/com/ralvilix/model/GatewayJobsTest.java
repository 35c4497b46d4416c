package cn.com.ralvilix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import gateway.Gateway;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's quote and trade requests against the gateway stand-in on loopback. The network
 * environment is process-wide, so this class runs in a sandbox of its own (the extra instrumented
 * package gives it one) and leaves other tests' environments alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class GatewayJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway != null) return;
        gateway = Gateway.start(0);
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        // The shipped setting names the stand-in's usual port; this run's stand-in took a free one.
        for (int slot = 0; slot < 2; slot++) {
            EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", gateway.port())});
        }
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** Waits for one reply, running the main looper that delivers it. */
    static final class Reply implements ResponseCallback {
        RecordTable[] tables;
        ErrorKind error;

        public void onError3(String tag, ErrorKind kind) { error = kind; }

        public void onData(String tag, RecordTable[] data) { tables = data; }

        RecordTable[] await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 15000; tables == null && error == null
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(error);
            return tables;
        }
    }

    private static RecordTable[] trade(String params) throws InterruptedException {
        Reply r = new Reply();
        EnoRequests.requestUncached("trade", params, r);
        return r.await();
    }

    private static final String LOGIN = "tc_mfuncno=1400&tc_sfuncno=1001&reqallsecuid=1&operway=B&inputtype=Z"
        + "&inputid=10880002&orgid=&checkword=&phone_num=13800000000&mbzz=&os=Android15&app=Android3.0.0"
        + "&userealpwd=0&logintype=0&isnextlogin=&utid=&pushid=&password=";

    @Test
    public void quoteListHasTheCodesAsked() throws Exception {
        Reply r = new Reply();
        HqRequestSender.send("QUOTES", "tc_mfuncno=1100&tc_sfuncno=1"
            + HqDataUtil.buildFieldParam(EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.ZJCJ))
            + "&code=600000.2|000858.1|", r);
        RecordTable t = r.await()[0];
        assertEquals(2, t.getRowCount());
        EnumMap<QuoteField, Object> row = HqDataUtil.parseRow(t);
        assertEquals("600000", row.get(QuoteField.CODE));
        assertEquals("浦发银行", row.get(QuoteField.NAME));
        assertTrue(row.get(QuoteField.ZJCJ) instanceof Amount);
        t.moveNext();
        assertEquals("000858", HqDataUtil.parseRow(t).get(QuoteField.CODE));
    }

    @Test
    public void wrongTradePasswordIsRefused() throws Exception {
        RecordTable t = trade(LOGIN + "000000")[0];
        assertTrue(t.isError());
        assertTrue(t.getFirstString(), t.getFirstString().contains("密码"));
    }

    @Test
    public void orderShowsInTodaysOrdersAndPositionAndCancels() throws Exception {
        String com = trade(LOGIN + "654321")[0].getString("com_url");
        assertNull(LoginUtil.checkLoginInfo(com));
        String buy = "tc_mfuncno=1400&tc_sfuncno=6&" + com + "&stkcode=600000&bsflag=2B&qty=100&market=1"
            + "&secuid=A100000002&price=";
        String filled = trade(buy + "9.00")[0].getString("ordersno");
        String open = trade(buy + "7.50")[0].getString("ordersno");

        List<EnumMap<TradeField, Object>> orders =
            OrderDataParser.parseOrderList(trade("tc_mfuncno=1400&tc_sfuncno=8&" + com + "&count=999")[0]);
        assertEquals(open, orders.get(0).get(TradeField.ORDERSNO));
        assertEquals(filled, orders.get(1).get(TradeField.ORDERSNO));
        assertEquals("100", orders.get(1).get(TradeField.MATCHQTY));

        RecordTable positions = trade("tc_mfuncno=1400&tc_sfuncno=3&" + com)[0];
        positions.moveFirst();
        while (!positions.getString("stkcode").equals("600000")) assertTrue(positions.moveNext());
        assertEquals("100", positions.getString("stkqty"));

        RecordTable cancel = trade("tc_mfuncno=1400&tc_sfuncno=7&" + com + "&snos=" + open + ",")[0];
        assertFalse(cancel.getFirstString(), cancel.isError());
        assertEquals("1", cancel.getString("success"));
        RecordTable cancellable = trade("tc_mfuncno=1400&tc_sfuncno=8&" + com + "&cancancel=1&count=999")[0];
        assertEquals(0, cancellable.getRowCount());
    }
}
