package cn.galvizo.yh.main;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.gui.base.PageConstants;
import com.sytenia.stock.R;
import gateway.LegacyLogin;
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

/** The margin (SMT) pages of the older trade screens, SmtActivity, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
    shadows = {LegacyLogin.RealTabHost.class, LegacyLogin.RealTabSpec.class})
public class LegacySmtTest {

    private static Gateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateway.start(0);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** Logs the credit account in on the older login's margin tab and opens the screen the login starts. */
    private static SmtActivity openSmt() throws Exception {
        return LegacyLogin.open(gateway, true, "10880001", "123456", SmtActivity.class);
    }

    /** Taps the SMT menu item whose title (without its line break) is {@code title}. */
    private static void tap(SmtActivity smt, String title) {
        LinearLayout items = smt.pageManager.galleryMenu.contentLayout;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView t = items.getChildAt(i).findViewById(R.id.menuitem_title);
            if (t.getText().toString().replace("\n", "").equals(title)) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The alert shown last (no progress notice), or null. */
    private static AlertDialog dialog() {
        AlertDialog shown = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) shown = (AlertDialog) d;
        }
        return shown;
    }

    /** Presses the dialog's positive button. */
    private static void confirm(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() throws InterruptedException {
        AlertDialog[] d = new AlertDialog[1];
        await(() -> (d[0] = dialog()) != null);
        String text = String.valueOf(shadowOf(d[0]).getMessage());
        d[0].dismiss();
        return text;
    }

    private static String text(SmtActivity smt, int id) {
        return ((TextView) smt.findViewById(id)).getText().toString();
    }

    /** An amount as the pages show it ("500000.00元", "8780.00 元"). */
    private static double amount(String shown) {
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    /** The older login's margin tab logs the credit account in and opens SmtActivity on its 普通买入 page. */
    @Test
    public void loginReachesSmt() throws Exception {
        SmtActivity smt = openSmt();
        assertEquals(1, LoginActivity.getLoginType());
        assertEquals(2, LoginActivity.smtAccounts.size());
        assertEquals("普通\n买入", ((TextView) smt.pageManager.galleryMenu.contentLayout.getChildAt(0)
            .findViewById(R.id.menuitem_title)).getText().toString());
        assertEquals(PageConstants.PAGE_SMT_GUARANTEE_BUY, smt.getContentManager().currentPage.getPageType());
        Spinner holders = smt.findViewById(R.id.stockHolderSpinner);
        assertEquals("上海A:E100000001", holders.getItemAtPosition(0));
    }

    /** The page a third party asks for (卖出) opens once; the page the user opens next stays when the screen resumes. */
    @Test
    public void thirdPartyPageOpensOnce() throws Exception {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
            .putExtra("pageID", PageConstants.PAGE_STOCK_ENTRUST_SELL).putExtra("thirdCalledFlag", true);
        ActivityController<SmtActivity> controller = Robolectric.buildActivity(SmtActivity.class,
            LegacyLogin.next(LegacyLogin.type(gateway, asked, true, "10880001", "123456"), SmtActivity.class)).setup();
        SmtActivity smt = controller.get();
        assertEquals(PageConstants.PAGE_SMT_GUARANTEE_SELL, smt.getContentManager().currentPage.getPageType());
        tap(smt, "额度调整");
        controller.pause().resume();
        assertEquals(PageConstants.PAGE_SMT_ADJUSTLIMIT, smt.getContentManager().currentPage.getPageType());
    }

    /** 额度调整 shows the credit account's limits; an adjustment within the ceiling becomes its limits. */
    @Test
    public void adjustLimit() throws Exception {
        SmtActivity smt = openSmt();
        tap(smt, "额度调整");
        await(() -> text(smt, R.id.maxLimitTV).length() > 0);
        assertEquals("张三", text(smt, R.id.userNameTV));
        assertEquals("20880001", text(smt, R.id.accountTV));
        assertTrue(amount(text(smt, R.id.maxLimitTV)) >= 300000);
        ((EditText) smt.findViewById(R.id.adjustLimitET)).setText("300000");
        smt.findViewById(R.id.okButton).performClick();
        confirm(dialog());
        assertEquals("额度调整成功，当前授信额度300000.00元", message());
        await(() -> text(smt, R.id.curMoneyLimitTV).equals("300000.00元"));
        assertEquals("300000.00元", text(smt, R.id.curStockLimitTV));
    }

    /** 额度调整: an empty amount is refused by the page, one over the ceiling by the counter; the limits stay. */
    @Test
    public void adjustLimitRefused() throws Exception {
        SmtActivity smt = openSmt();
        tap(smt, "额度调整");
        await(() -> text(smt, R.id.maxLimitTV).length() > 0);
        String limit = text(smt, R.id.curMoneyLimitTV);
        smt.findViewById(R.id.okButton).performClick();
        assertEquals("请输入调整额度!", message());
        long over = (long) amount(text(smt, R.id.maxLimitTV)) + 10000;
        ((EditText) smt.findViewById(R.id.adjustLimitET)).setText(String.valueOf(over));
        smt.findViewById(R.id.okButton).performClick();
        confirm(dialog());
        assertEquals("申请额度超过授信上限" + text(smt, R.id.maxLimitTV), message());
        tap(smt, "额度调整");
        await(() -> text(smt, R.id.curMoneyLimitTV).length() > 0);
        assertEquals(limit, text(smt, R.id.curMoneyLimitTV));
    }

    /** Opens 现金还款 and returns the financing debt it shows. */
    private static double debt(SmtActivity smt) throws InterruptedException {
        tap(smt, "现金还款");
        await(() -> text(smt, R.id.tvBalNeedReturn).length() > 0);
        return amount(text(smt, R.id.tvBalNeedReturn));
    }

    /** 现金还款 shows the cash and the financing debt; a repayment takes the amount off both. */
    @Test
    public void cashReturn() throws Exception {
        SmtActivity smt = openSmt();
        double debt = debt(smt), cash = amount(text(smt, R.id.tvBalAval));
        ((EditText) smt.findViewById(R.id.edBalReturn)).setText("1000");
        smt.findViewById(R.id.button_ok).performClick();
        confirm(dialog());
        AlertDialog[] done = new AlertDialog[1];
        await(() -> (done[0] = dialog()) != null);
        assertEquals("已经现金还款1000.00元。", shadowOf(done[0]).getMessage().toString());
        confirm(done[0]);
        await(() -> amount(text(smt, R.id.tvBalNeedReturn)) != debt);
        assertEquals(debt - 1000, amount(text(smt, R.id.tvBalNeedReturn)), 0.001);
        assertEquals(cash - 1000, amount(text(smt, R.id.tvBalAval)), 0.001);
        assertEquals("", text(smt, R.id.edBalReturn));
    }

    /** 融资买入 looks the stock up with the most the credit line buys, and the order on credit adds to the debt. */
    @Test
    public void creditBuy() throws Exception {
        SmtActivity smt = openSmt();
        double debt = debt(smt);
        tap(smt, "融资买入");
        assertEquals("最大可融:", text(smt, R.id.tvMaxTrade));
        ((EditText) smt.findViewById(R.id.stockCodeEdit)).setText("600000");
        await(() -> text(smt, R.id.stockNameValue).length() > 0);
        assertEquals("浦发银行", text(smt, R.id.stockNameValue));
        double price = Double.parseDouble(text(smt, R.id.entrustPriceEdit));
        double line = amount(text(smt, R.id.availMoneyValue));
        assertEquals(text(smt, R.id.maxTradeValue), (long) (line / price / 100) * 100 + " 股", text(smt, R.id.maxTradeValue));
        ((EditText) smt.findViewById(R.id.entrustAmountEdit)).setText("1000");
        smt.findViewById(R.id.okButton).performClick();
        AlertDialog confirm = dialog();
        assertEquals("委托融资买入确认", shadowOf(confirm).getTitle().toString());
        confirm(confirm);
        assertTrue(message().startsWith("委托已提交。委托序号为"));
        assertEquals(debt + 1000 * price, debt(smt), 0.001);
    }

    /** 买券还券 shows the shares a short sale still owes; buying them back returns them. */
    @Test
    public void buyStockReturn() throws Exception {
        SmtActivity smt = openSmt();
        tap(smt, "买券还券");
        ((EditText) smt.findViewById(R.id.stockCodeEdit)).setText("000858");
        await(() -> text(smt, R.id.stockNameValue).length() > 0);
        assertEquals("100 股", text(smt, R.id.xhslValue));
        assertEquals("100 股", text(smt, R.id.maxTradeValue));
        ((EditText) smt.findViewById(R.id.entrustAmountEdit)).setText("100");
        smt.findViewById(R.id.okButton).performClick();
        AlertDialog confirm = dialog();
        assertEquals("委托买券还券确认", shadowOf(confirm).getTitle().toString());
        confirm(confirm);
        assertTrue(message().startsWith("委托已提交。委托序号为"));
        assertEquals("", text(smt, R.id.stockNameValue));
        ((EditText) smt.findViewById(R.id.stockCodeEdit)).setText("000858");
        await(() -> text(smt, R.id.stockNameValue).length() > 0);
        assertEquals("0 股", text(smt, R.id.xhslValue));
    }

    /** 现券还券: picking a holder asks again for the most it returns, which a short sale made meanwhile has raised. */
    @Test
    public void handStockReturnHolderPick() throws Exception {
        SmtActivity smt = openSmt();
        tap(smt, "现券还券");
        ((EditText) smt.findViewById(R.id.stockCodeEdit)).setText("600000");
        await(() -> text(smt, R.id.stockNameValue).length() > 0);
        assertEquals("0 股", text(smt, R.id.maxTradeValue));
        SmtActivity other = Robolectric.buildActivity(SmtActivity.class, smt.getIntent()).setup().get();
        tap(other, "融券卖出");
        ((EditText) other.findViewById(R.id.stockCodeEdit)).setText("600000");
        await(() -> text(other, R.id.stockNameValue).length() > 0);
        ((EditText) other.findViewById(R.id.entrustAmountEdit)).setText("100");
        other.findViewById(R.id.okButton).performClick();
        confirm(dialog());
        assertTrue(message().startsWith("委托已提交。委托序号为"));
        ((Spinner) smt.findViewById(R.id.stockHolderSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> text(smt, R.id.maxTradeValue).equals("100 股"));
    }
}
