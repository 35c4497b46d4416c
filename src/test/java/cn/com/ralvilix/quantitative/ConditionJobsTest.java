/*
 * Tests the condition-order requests end to end against a gateway started in-process and reached
 * over loopback. Each test logs in with a raw trade request, then drives request objects whose
 * callbacks all append to the shared `heard` list. `next` pumps the main looper until an answer
 * arrives and hands answers out in the order they came, so each request must be followed by
 * exactly one `next` before the next request is sent. The gateway is static, so it is started on
 * the first test, reused by later tests and stopped once after the class.
 */
package cn.com.ralvilix.quantitative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.quantitative.conorder.request.CancelConditionRequest;
import cn.com.ralvilix.quantitative.conorder.request.ConditionListQuery;
import cn.com.ralvilix.quantitative.conorder.request.ConditionRequest;
import cn.com.ralvilix.quantitative.conorder.request.ConditionType;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;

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

/** Condition orders (条件单) against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class ConditionJobsTest {
    private static Gateway gateway;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        // Only the first test starts the gateway and initialises the environment; later tests skip
        // straight to their requests, while `heard` is a fresh list per test instance.
        if (gateway != null) return;
        gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        // App hosts are pointed at whatever port the gateway reports, so requests from here on
        // reach it.
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper each time so callbacks posted to it
     * can run. If nothing arrives, the assertion fails; otherwise the oldest answer is removed and
     * returned.
     */
    private Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer from the stand-in", heard.isEmpty());
        return heard.remove(0);
    }

    private AccountInfo login() throws InterruptedException {
        // The login answer lands in `heard` as either a RecordTable[] or an ErrorKind.
        EnoRequests.requestUncached("trade", "tc_mfuncno=1400&tc_sfuncno=1001&inputtype=Z&inputid=10880002"
            + "&password=654321&phone_num=13800000000", new ResponseCallback() {
                public void onError(String tag, ErrorKind kind) { heard.add(kind); }
                public void onData(String tag, RecordTable[] tables) { heard.add(tables); }
            });
        AccountInfo info = new AccountInfo();
        // An ErrorKind answer makes this cast throw ClassCastException; only `com_url` is kept
        // from the first table.
        info.comUrl = ((RecordTable[]) next())[0].getString("com_url");
        return info;
    }

    /** The contract numbers of one list of the account's condition orders. */
    private List<String> list(AccountInfo info, ConditionType type) throws InterruptedException {
        // Rows, a failure message and an ErrorKind all arrive through `heard`, so the cast below
        // assumes the rows came.
        ConditionListQuery query = new ConditionListQuery(new NestedListRequest.NestedListListener() {
            public void onData(int flag, String post, ArrayList<ArrayList<ColumnInfo>> rows) { heard.add(rows); }
            public void onFail(String message) { heard.add(message); }
            public void onResponse(ErrorKind error) { heard.add(error); }
        });
        query.setType(type);
        query.send(info, null, null, false, 0, 0, null);
        List<String> ids = new ArrayList<>();
        @SuppressWarnings("unchecked") ArrayList<ArrayList<ColumnInfo>> rows = (ArrayList<ArrayList<ColumnInfo>>) next();
        // A row's first column holds the contract number.
        for (ArrayList<ColumnInfo> row : rows) ids.add(row.get(0).columnValue);
        return ids;
    }

    /** A price-trigger buy is created, listed as running, cancelled, and then listed as ended. */
    @Test
    public void conditionOrderCreatedListedAndCancelled() throws InterruptedException {
        AccountInfo info = login();
        // Each callback feeds `heard`; the error paths prefix "error " so they can be told apart
        // from tips strings.
        ConditionRequest order = new ConditionRequest(new ConditionRequest.Callback() {
            public void onConditionQueried(Map<String, FieldInfo> map) { heard.add(map); }
            public void onError(String message) { heard.add(message); }
            public void onOrderError(String message) { heard.add("error " + message); }
            public void onOrderResponse(ErrorKind error) { heard.add(error); }
            public void onCountResponse(ErrorKind error) { heard.add(error); }
            public void onOrderTips(String tips) { heard.add(tips); }
        });
        order.pageFrom = "djmr";
        order.queryCondition(info, "600000", null);
        Object reply = next();
        // A String reply here means `onError` fired, and the message becomes the assertion text.
        assertFalse(String.valueOf(reply), reply instanceof String);
        @SuppressWarnings("unchecked") Map<String, FieldInfo> stock = (Map<String, FieldInfo>) reply;
        assertEquals("浦发银行", String.valueOf(stock.get("stkname").value));
        order.submitOrder(info, String.valueOf(stock.get("secuid").value), String.valueOf(stock.get("market").value), "600000", "浦发银行", "8.78", "8.50",
            "1", "2", "8.52", "1000", "1", "", "", "1", null, "");
        String tips = (String) next();
        // The contract id is everything after the full-width colon; e.g. "条件单已提交，合同号：123" gives
        // "123". With no colon, indexOf returns -1 and the whole text is taken.
        String id = tips.substring(tips.indexOf('：') + 1);
        // The new order is the only running one (ZXZ).
        assertEquals(List.of(id), list(info, ConditionType.ZXZ));

        CancelConditionRequest cancel = new CancelConditionRequest(new CancelConditionRequest.CancelConditionCallback() {
            public void onCancelSuccess(ErrorKind error) { heard.add(error); }
            public void onCancelTips(String message) { heard.add(message); }
            public void onCancelError(String message) { heard.add("error " + message); }
        });
        cancel.cancelCondition(info, id);
        assertEquals("条件单" + id + "已撤销", next());
        // After cancelling, the order leaves the running list and appears in the ended list (YSX).
        assertEquals(List.of(), list(info, ConditionType.ZXZ));
        assertEquals(List.of(id), list(info, ConditionType.YSX));
        cancel.cancelCondition(info, id); // an ended order cannot be cancelled again
        // The second cancel comes back through `onCancelError`, hence the "error " prefix.
        assertEquals("error 条件单不存在或已失效", next());
    }
}
