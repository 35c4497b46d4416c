/*
 * These Robolectric tests run the older start, main, register, search and stock screens against a
 * gateway that is started once for the class and shared by every test. Each test first calls
 * connect(), which initialises the preferences and the network environment and points the app
 * hosts at the gateway's port. Shared static state in AppState and PhoneHolder is reset inside
 * each test wherever the asserted outcome depends on it. next() follows one screen to the one it
 * started, and await() holds a test until a reply that arrives later has been applied.
 */
package com.sytenia.stock;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.StockDiagnoseActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.net.BaseNetSource;
import com.sytenia.f10.ui.yhBlockStockReports;
import com.sytenia.stock.ui.yhBlockFrame;
import com.sytenia.stock.ui.yhBlockMainGroup;
import com.sytenia.stock.ui.yhBlockSearch;
import com.sytenia.stock.ui.yhStartBlock;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The older generation's start, main and register screens against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class LegacyStartTest {
    /**
     * Static, so every test in the class talks to the same gateway, which the class-level hooks
     * start and stop.
     */
    private static Gateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        // The port the gateway actually uses is read back through gateway.port() in connect().
        gateway = Gateway.start(0);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Robolectric gives each test a fresh application, so this setup runs at the start of each
     * test rather than once in the class hook.
     */
    private static void connect() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        // This runs after the network environment is initialised, so the hosts it sets are the
        // ones requests use.
        AppHosts.pointAt(gateway.port());
    }

    /** The screen the activity started next, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so a second call on
        // the same activity sees only later starts. If nothing was started it returns null and the
        // next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name before building makes a wrong screen fail with a readable
        // mismatch instead of a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String row(yhBlockFrame frame, int position) {
        ListView list = frame.listView;
        // The adapter is asked for a fresh row view with no view to reuse. This only works while
        // the adapter's rows are TextViews.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** The start shows its progress and opens the main screen, which subscribes and lists the notices. */
    @Test
    public void startOpensMainScreen() throws Exception {
        connect();
        // Clearing the id first means the later wait on pushId != 0 can only pass once this test's
        // own subscription succeeds.
        AppState.pushId = 0;
        PhoneHolder.setPhoneNum("13800000000");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The progress is already 100 and the activity is finishing right after setup(), so the
        // start completes within setup without any waiting.
        assertEquals(100, ((yhStartBlock) start.findViewById(R.id.yh_block)).getProgress());
        assertTrue(start.isFinishing());

        GalaxyMainActivity main = next(start, GalaxyMainActivity.class);
        yhBlockMainGroup group = (yhBlockMainGroup) main.getFrameManager().currentBlock;
        // The notice list fills asynchronously; the gateway serves three notices here.
        await(() -> group.listView.getAdapter().getCount() == 3);
        assertEquals("系统维护通知 ●", row(group, 0));
        group.listView.performItemClick(null, 0, 0);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The push id comes from a subscription that completes asynchronously after the main
        // screen is up.
        await(() -> AppState.pushId != 0);
        // Back on the main screen asks for confirmation in a dialog instead of finishing, unlike
        // back on a stock page in stockBlocks.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您确认要退出系统？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A subscription the message server refuses (no phone registered) is asked again on the next resume. */
    @Test
    public void subscriptionAskedAgain() throws Exception {
        connect();
        AppState.pushId = 0;
        // With an empty phone number the message server refuses the subscription, and the refusal
        // text is logged under the GET_PUSH_ID tag.
        AppState.phoneNum = "";
        ActivityController<GalaxyMainActivity> main = Robolectric.buildActivity(GalaxyMainActivity.class).setup();
        await(() -> !ShadowLog.getLogsForTag("GET_PUSH_ID").isEmpty());
        assertEquals("手机号码未注册", ShadowLog.getLogsForTag("GET_PUSH_ID").get(0).msg);
        assertEquals(0, AppState.pushId);
        AppState.phoneNum = "13800000000";
        // Pausing and resuming the activity triggers the subscription again, now with a phone
        // number set.
        main.pause().resume();
        await(() -> AppState.pushId != 0);
    }

    /** The main screen as CTrade's menu items open it for a stock: the page blockid for 浦发银行. */
    private static GalaxyMainActivity openFor(int blockid) {
        // The blockid extra is a layout resource id, which selects the page the main screen shows
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalaxyMainActivity.class)
            .putExtra("blockid", blockid).putExtra("goodsid", "600000")
            .putExtra("goodsname", "浦发银行").putExtra("market", "2");
        return Robolectric.buildActivity(GalaxyMainActivity.class, intent).setup().get();
    }

    /**
     * The main screen opened for a stock (CTrade's 个股研报, 个股诊断, 股票分组): its reports listed,
     * today's diagnosis opened, the stock's picture opening today's quote page.
     */
    @Test
    public void stockBlocks() throws Exception {
        connect();
        // Each stock page is chosen by its layout id through openFor.
        GalaxyMainActivity main = openFor(R.layout.yh_page_reports);
        yhBlockStockReports reports = (yhBlockStockReports) main.getFrameManager().currentBlock;
        await(() -> reports.listView.getAdapter().getCount() > 0);
        assertEquals("20261208 浦发银行：息差企稳，维持增持 示例证券研究所", row(reports, 0));
        // On this page, back finishes the screen directly without any dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        main = openFor(R.layout.yh_page_diagnosis);
        // The diagnosis screen is started from work posted to the main looper, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent diagnosis = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDiagnoseActivity.class.getName(), diagnosis.getComponent().getClassName());
        // The stock reaches the diagnosis screen as a parcelable StockItem built from the goodsid
        // extra.
        assertEquals("600000", ((StockItem) diagnosis.getParcelableExtra("stockItem")).stockCode);
        assertTrue(main.isFinishing());

        main = openFor(R.layout.yh_stock_goods_group);
        main.findViewById(R.id.yh_stock_goods_piccur).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.hq.StockDetailActivity", detail.getComponent().getClassName());
    }

    /** A search for "H" before a code searches the code after it. */
    @Test
    public void searchAfterPrefix() throws Exception {
        connect();
        // Searching is switched on through AppState; the search page's result depends on this flag
        // being true.
        AppState.searchEnabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalaxyMainActivity.class)
            .putExtra("blockid", R.layout.yh_page_search).putExtra("strsearch", "H600000");
        GalaxyMainActivity main = Robolectric.buildActivity(GalaxyMainActivity.class, intent).setup().get();
        yhBlockSearch search = (yhBlockSearch) main.findViewById(R.id.yh_block);
        // The leading "H" is dropped, so "H600000" becomes the pattern "600000".
        assertEquals("600000", search.getPattern());
        await(() -> search.listView.getAdapter().getCount() > 0);
        assertEquals("浦发银行 600000", row(search, 0));
    }

    /** A search by a stock's name in Chinese finds it. */
    @Test
    public void searchByName() throws Exception {
        connect();
        AppState.searchEnabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalaxyMainActivity.class)
            .putExtra("blockid", R.layout.yh_page_search).putExtra("strsearch", "浦发");
        GalaxyMainActivity main = Robolectric.buildActivity(GalaxyMainActivity.class, intent).setup().get();
        yhBlockSearch search = (yhBlockSearch) main.findViewById(R.id.yh_block);
        // A name with no code prefix is kept as the pattern unchanged.
        assertEquals("浦发", search.getPattern());
        await(() -> search.listView.getAdapter().getCount() > 0);
        assertEquals("浦发银行 600000", row(search, 0));
    }

    /**
     * With no phone registered the start opens the register screen, which opens today's;
     * back without registering it is not asked again; registered, the start goes on to the main screen.
     */
    @Test
    public void registerFirst() throws Exception {
        connect();
        // An empty phone number is what sends the start screen to the register screen.
        PhoneHolder.setPhoneNum("");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent toRegister = shadowOf(start).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
        Intent today = shadowOf(register.get()).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.RegisterActivity.class.getName(), today.getComponent().getClassName());

        // After a resume without a phone number, nothing new is started and the register screen
        // stays open.
        register.pause().resume();
        assertNull(shadowOf(register.get()).getNextStartedActivity());
        assertFalse(register.get().isFinishing());

        // what today's register screen does once the code sent by SMS is confirmed
        PhoneHolder.setPhoneNum("13912345678");
        // Once a phone number is set, the next resume finishes the register screen and starts the
        // start screen again.
        register.pause().resume();
        assertTrue(register.get().isFinishing());
        StartActivity again = next(register.get(), StartActivity.class);
        next(again, GalaxyMainActivity.class);
        await(() -> AppState.pushId != 0); // the registered phone's push id (505/1) is in
    }
}
