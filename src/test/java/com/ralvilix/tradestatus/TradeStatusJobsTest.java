/*
 * Exercises TradeStatusActivity's login screen (actType 0) and unlock screen (actType 1),
 * TradeStatusMonitor's idle lock, and TradeAccountListDialog's account list against a Gateway.
 * AppHosts connects to the Gateway once, and Gateway.stop shuts it down after all tests. Before
 * every test, AccountManager is cleared, its verified flag is set to false and a fixed phone
 * number is set. The helpers type into fields, tap buttons once the pages' double-tap guard has
 * expired, and read the text of the latest dialog so that assertions can match server messages.
 * logIn waits until the page either finishes or shows a password message.
 */
package com.ralvilix.tradestatus;

import static gateway.AppHosts.await;
import static gateway.AppHosts.keyIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.TradeStatusActivity;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.trade.TradeAccountListDialog;
import cn.com.ralvilix.tradestatus.R;


import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade login and unlock screens of TradeStatusActivity against the gateway
 * stand-in, and the lock that TradeStatusMonitor puts on an idle session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class TradeStatusJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        // Connects only on the first run; the lines after it reset shared state before every test.
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        // AccountManager is used through static calls and keeps accounts between tests, so each
        // test clears it and starts unlocked.
        AccountManager.clearAll();
        AccountManager.setVerified(false);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    private static TradeStatusActivity open(int actType) {
        // actType picks the screen: 0 opens the login form, and 1 is the unlock screen that the
        // monitor launches later in this class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeStatusActivity.class)
                .putExtra("actType", actType).putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        return Robolectric.buildActivity(TradeStatusActivity.class, intent).setup().get();
    }

    /** Taps a button of the page; the pages ignore a second tap within half a second. */
    private static void tap(Activity page, int id) {
        // Moving the main looper clock 600 ms ahead puts each tap past the half-second window of
        // the previous one, so taps that follow each other in a test are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        page.findViewById(id).performClick();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The text of the message dialog last shown, or "" when it is gone. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" rather than null, so callers can call contains directly; a dismissed dialog
        // counts as no dialog.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        // A TextView, including an EditText or Button, gives its text plus one space, and its
        // children are not searched. A group concatenates its children's texts in order, so two
        // labels "A" and "B" give "A B ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void logIn(TradeStatusActivity page, String password) throws InterruptedException {
        logIn(page, "010110880001", password);
    }

    private static void logIn(TradeStatusActivity page, String custNo, String password) throws InterruptedException {
        type(page, R.id.custno_tv, custNo);
        keyIn(page.findViewById(R.id.pass_tv), password);
        type(page, R.id.verifycode_tv, "1234");
        // Checks that the inputs were accepted before tapping, so a later failure points at the
        // server's answer and not at a disabled button.
        assertTrue(page.findViewById(R.id.okBtn).isEnabled());
        tap(page, R.id.okBtn);
        // The condition covers both outcomes the tests expect: the page finishing on success, or a
        // dialog mentioning 密码 when the password is refused.
        await(() -> page.isFinishing() || message().contains("密码"));
    }

    /** The login screen. */
    @Test
    public void loginScreenRefusesAWrongPasswordThenLogsIn() throws Exception {
        TradeStatusActivity page = open(0);
        // a customer number is the branch code and the account: too short a number is refused as typed
        type(page, R.id.custno_tv, "108800");
        type(page, R.id.pass_tv, "123456");
        type(page, R.id.verifycode_tv, "1234");
        // The password and the code are filled, so the disabled button and the error text can only
        // come from the six-digit customer number.
        assertFalse(page.findViewById(R.id.okBtn).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.accountErrMsg).getVisibility());

        logIn(page, "000000");
        // Passing message() as the assertion text shows the dialog's actual words when the check
        // fails.
        assertTrue(message(), message().contains("密码错误"));
        assertFalse(page.isFinishing());
        // A refused login neither finishes the page nor registers an account.
        assertFalse(AccountManager.hasAccounts());

        logIn(page, "123456");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The stored customer id is the typed number 010110880001 without its first four digits,
        // which leaves 10880001.
        assertEquals("10880001", AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).custId);
    }

    /** The idle lock, unlock and logout. */
    @Test
    public void idleSessionLocksAndTheUnlockScreenOpensItOrLogsOut() throws Exception {
        TradeStatusActivity login = open(0);
        logIn(login, "123456");
        TradeCache.getSettings().autoLogin = false;       // unlocked by the trade password

        // The settings' own lock: after 5 idle minutes (交易参数设置's default).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the idle timer for host; when the lock fires, it shows up as an activity started
        // from host.
        TradeStatusMonitor.start(host, LoginType.LOGIN_TYPE_COMMON);
        // 290 s is just under five minutes, so nothing is locked or started yet; the next 20 s
        // take the clock past 300 s and the lock fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertFalse(AccountManager.isVerified());
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The verified flag turns true when the session locks, and a successful unlock below sets
        // it back to false.
        assertTrue(AccountManager.isVerified());
        Intent unlock = shadowOf(host).getNextStartedActivity();
        // Detached as soon as the intent has been read, so the rest of the test runs without host
        // registered with the monitor.
        TradeStatusMonitor.detachActivity(host);
        assertNotNull(unlock);
        // The unlock intent is kept and used below to open the unlock screen twice.
        assertEquals(1, unlock.getIntExtra("actType", -1));

        TradeStatusActivity page = Robolectric.buildActivity(TradeStatusActivity.class, unlock).setup().get();
        keyIn(page.findViewById(R.id.pass_tv), "000000");
        tap(page, R.id.unlock_btn);
        await(() -> message().contains("密码错误"));
        // A wrong password leaves the session locked.
        assertTrue(AccountManager.isVerified());
        keyIn(page.findViewById(R.id.pass_tv), "123456");
        tap(page, R.id.unlock_btn);
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(AccountManager.isVerified());

        // locked again with the gesture lock on: its screen logs out of trading
        AccountManager.setVerified(true);
        TradeCache.getSettings().autoLogin = true;
        page = Robolectric.buildActivity(TradeStatusActivity.class, unlock).setup().get();
        tap(page, R.id.exitTradeBut);
        // No await is needed: leaving through exitTradeBut finishes the page within the click,
        // with RESULT_CANCELED, and turns autoLogin off.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertFalse(TradeCache.getSettings().autoLogin);
    }

    /** The account rows of the multi-account list, once the dialog has made them. */
    private static RecyclerView accountRows(FragmentActivity host) throws InterruptedException {
        TradeAccountListDialog list = TradeAccountListDialog.showDialog(host.getSupportFragmentManager(), "accountlist",
                true, true, "普通交易首页多账户");
        // idle runs the pending fragment transaction so that getView is not null. The await then
        // waits until every adapter item has a laid-out row, because the test reads rows by child
        // index.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.getView().findViewById(R.id.rcvView);
        await(() -> rows.getChildCount() > 0 && rows.getChildCount() == rows.getAdapter().getItemCount());
        return rows;
    }

    /** Several accounts. */
    @Test
    public void severalAccountsAreListedSwitchedAndLoggedOut() throws Exception {
        logIn(open(0), "010110880001", "123456");
        logIn(open(0), "010110880002", "654321");
        // Logging in a second account makes it the current one.
        assertEquals("10880002", AccountManager.getCurrentAccountKey());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rows = accountRows(host);
        assertEquals(2, rows.getAdapter().getItemCount());
        // the first account's fund account makes it the current one
        View first = rows.getChildAt(0);
        assertTrue(texts(first), texts(first).contains("10880001"));
        RecyclerView funds = first.findViewById(R.id.fundAccRcv);
        await(() -> funds.getChildCount() > 0);
        // Clicking the checkbox of the first row's fund account switches the current account back
        // to 10880001.
        funds.getChildAt(0).findViewById(R.id.fundCb).performClick();
        assertEquals("10880001", AccountManager.getCurrentAccountKey());

        // logging the other one out leaves the current account
        rows = accountRows(host);
        View second = rows.getChildAt(1);
        assertTrue(texts(second).contains("10880002"));
        // Logging out the non-current account leaves the current key as it was.
        second.findViewById(R.id.logoutBtn).performClick();
        assertEquals("10880001", AccountManager.getCurrentAccountKey());
        // The logged-out account's map is gone, and the open list shrinks from 2 rows to 1 without
        // being reopened.
        assertNull(AccountManager.getAccountMap("10880002"));
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
