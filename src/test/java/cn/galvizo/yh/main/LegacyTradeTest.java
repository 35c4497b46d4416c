package cn.galvizo.yh.main;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.com.ralvilix.trade.login.RiskTestActivity;
import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.base.CListPage;
import cn.galvizo.gui.base.CContentManager;
import cn.galvizo.gui.stock.CPageCashSweep;
import cn.galvizo.gui.stock.CPageMoneyTransfer;
import cn.galvizo.gui.stock.CPageQueryBankMoney;
import cn.galvizo.gui.stock.CPageQuerybase;
import com.sytenia.stock.R;
import gateway.LegacyLogin;
import gateway.Gateway;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older trade login and the legacy money pages of CTrade against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
    shadows = {LegacyLogin.RealTabHost.class, LegacyLogin.RealTabSpec.class})
public class LegacyTradeTest {

    private static Gateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateway.start(0);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** The message of the dialog shown last (null when none shows), which is closed. */
    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return null;
        String text = String.valueOf(shadowOf(d).getMessage());
        d.dismiss();
        return text;
    }

    /** Waits for a dialog of the page (the request's progress dialog closes first) and returns its message. */
    private static String awaitAlert() throws InterruptedException {
        String[] text = new String[1];
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return text[0] != null || d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) && (text[0] = alert()) != null;
        });
        return text[0];
    }

    /** Starts the older login, types a fund account of branch 0101 with its password and the picture's code, logs in. */
    private static LoginActivity typeLogin(String account, String password) throws Exception {
        return LegacyLogin.type(gateway, null, false, account, password);
    }

    /** Logs in through the older login and opens the trade screen it starts. */
    private static CTrade login(String account, String password) throws Exception {
        return LegacyLogin.open(gateway, false, account, password, CTrade.class);
    }

    /** Taps the trade screen's menu item of that title, then the item of that title in the list page it opens. */
    private static BasePage open(CTrade trade, String menu, String item) {
        LinearLayout cells = trade.findViewById(R.id.menubar_content);
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView title = cells.getChildAt(i).findViewById(R.id.menuitem_title);
            if (title.getText().toString().equals(menu)) cells.getChildAt(i).performClick();
        }
        CContentManager content = trade.getPageManager().getContentManager();
        CListPage list = (CListPage) content.currentPage;
        int i = list.getTitles().indexOf(item);
        ListView view = list.findViewById(R.id.yh_page_list);
        view.performItemClick(null, i, i);
        return content.currentPage;
    }

    /** The older login asks the branches and a verify picture, logs the fund account in and opens CTrade's pages. */
    @Test
    public void loginReachesTrade() throws Exception {
        CTrade trade = login("10880001", "123456");
        assertTrue(LoginActivity.isLoggedIn());
        assertEquals(2, LoginActivity.getTradeAccounts().size());
        LinearLayout cells = trade.findViewById(R.id.menubar_content);
        assertEquals("资金\n划转", ((TextView) cells.getChildAt(9).findViewById(R.id.menuitem_title)).getText().toString());
        assertEquals("退出\n交易", ((TextView) cells.getChildAt(cells.getChildCount() - 1)
            .findViewById(R.id.menuitem_title)).getText().toString());
    }

    /** Presses a button of the dialog shown last (a confirmation). */
    private static void confirm(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The newest row of 银证转账查询, opened from the menu as a user checks a transfer. */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, String> lastTransfer(CTrade trade) throws InterruptedException {
        CPageQuerybase records = (CPageQuerybase) open(trade, "资金\n划转", "银证转账查询");
        await(() -> !records.rows.isEmpty());
        return (java.util.Map<String, String>) records.rows.get(0);
    }

    /** The login's refusals: an empty password by the page, a wrong one by the counter; no trade screen opens. */
    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = typeLogin("10880001", "");
        assertEquals("请输入交易密码！", alert());
        ((EditText) login.findViewById(R.id.PasswdEdit)).setText("654321");
        login.findViewById(R.id.LonginBT).performClick();
        assertEquals("密码错误，请重新输入", awaitAlert());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginActivity.isLoggedIn());
    }

    /** 银证转账: an empty amount is refused by the page; money moves from the bank with its password. */
    @Test
    public void moneyTransfer() throws Exception {
        CTrade trade = login("10880001", "123456");
        CPageMoneyTransfer page = (CPageMoneyTransfer) open(trade, "资金\n划转", "银行转证券");
        Spinner banks = page.findViewById(R.id.bankCodeSpinner);
        await(() -> banks.getAdapter() != null && String.valueOf(banks.getSelectedItem()).startsWith("模拟银行"));
        page.findViewById(R.id.button_ok).performClick();
        assertEquals("请输入转账金额！", alert());
        ((EditText) page.findViewById(R.id.tradeMoneyedit)).setText("1000");
        ((EditText) page.findViewById(R.id.bankPassValue)).setText("111111");
        page.findViewById(R.id.button_ok).performClick();
        String asked = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(asked, asked.contains("银行转证券") && asked.contains("转账金额：1000"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        String done = awaitAlert();
        assertTrue(done, done.startsWith("转账委托已经提交，合同号为："));
        java.util.Map<String, String> row = lastTransfer(trade);
        assertEquals("银行转证券", row.get("~banktranid"));
        assertEquals("1000.00", row.get("fundeffect1"));
    }

    /** 银证转账: 确定 tapped while the accounts are still loading is refused with a message. */
    @Test
    public void moneyTransferBeforeAccounts() throws Exception {
        CTrade trade = login("10880001", "123456");
        CPageMoneyTransfer page = (CPageMoneyTransfer) open(trade, "资金\n划转", "银行转证券");
        page.findViewById(R.id.button_ok).performClick();
        assertEquals("没有可用的币种！", alert());
    }

    /** 银行余额: the bank's balance is asked with the bank password; 银证转账查询 shows it. */
    @Test
    public void bankBalance() throws Exception {
        CTrade trade = login("10880002", "654321");
        CPageQueryBankMoney page = (CPageQueryBankMoney) open(trade, "资金\n划转", "查询银行余额");
        Spinner banks = page.findViewById(R.id.bankCodeSpinner);
        await(() -> banks.getAdapter() != null && String.valueOf(banks.getSelectedItem()).startsWith("模拟银行"));
        ((EditText) page.findViewById(R.id.bankpwdValue)).setText("999999");
        page.findViewById(R.id.button_ok).performClick();
        assertEquals("银行密码错误", awaitAlert());
        ((EditText) page.findViewById(R.id.bankpwdValue)).setText("222222");
        page.findViewById(R.id.button_ok).performClick();
        assertEquals("请求已提交，请到转账查询功能中查询结果", awaitAlert());
        assertEquals("银行余额：20000.00", lastTransfer(trade).get("errormsg"));
    }

    /** 资金归集: the auxiliary fund account's money is swept into the main one. */
    @Test
    public void cashSweep() throws Exception {
        CTrade trade = login("10880001", "123456");
        CPageCashSweep page = (CPageCashSweep) open(trade, "资金\n划转", "资金归集");
        Spinner banks = page.findViewById(R.id.bankCodeSpinner);
        // the login's own main account, once its bank list (1400/113) has answered
        await(() -> banks.getAdapter() != null && "模拟银行-10880001（主）".equals(String.valueOf(banks.getSelectedItem())));
        page.findViewById(R.id.button_ok).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("归集金额：20000.00，\n内转笔数：1", awaitAlert());
    }

    /** Taps the button of that text on the screen. */
    private static void tap(android.app.Activity screen, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** 风险测评: 股东列表 of an account not rated starts CTrade's risk test; its reminder from the check's reply, 开始测评, 完成 return RESULT_OK. */
    @Test
    public void riskTestFinishes() throws Exception {
        CTrade trade = login("10880001", "123456");
        open(trade, "账户\n管理", "股东列表");
        android.content.Intent[] next = new android.content.Intent[1];
        await(() -> {
            for (android.content.Intent i; next[0] == null && (i = shadowOf(trade).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(RiskTestActivity.class.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        RiskTestActivity test = org.robolectric.Robolectric.buildActivity(RiskTestActivity.class, next[0]).setup().get();
        java.util.ArrayList<android.view.View> title = new java.util.ArrayList<>();
        test.getWindow().getDecorView().findViewsWithText(title, "风险测评须知", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        tap(test, "开始测评");
        tap(test, "完成");
        assertTrue(test.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(test).getResultCode());
    }
}
