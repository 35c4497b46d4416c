package cn.galvizo.gui.bjhg;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.base.CPageManager;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.yh.main.CTrade;
import com.sytenia.stock.R;
import gateway.LegacyLogin;
import gateway.Gateway;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 天天利 (BJHG quote repo): the legacy trade screen's 天天利 menu against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
    shadows = {LegacyLogin.RealTabHost.class, LegacyLogin.RealTabSpec.class})
public class LegacyRepoTest {
    private Gateway gateway;

    @Before
    public void start() throws Exception {
        gateway = Gateway.start(0);
    }

    @After
    public void stop() {
        LoginActivity.clearLoginState();
        Gateway.stop();
    }


    /** Logs the common fund account in through the older login and opens the trade screen it starts. */
    private CTrade trade() throws Exception {
        return LegacyLogin.open(gateway, false, "10880001", "123456", CTrade.class);
    }

    /** Taps 天天利 in the screen's gallery, then the menu's item at position. */
    private static BasePage open(CTrade trade, int position) throws InterruptedException {
        CPageManager pages = trade.getPageManager();
        pages.galleryMenu.contentLayout.getChildAt(pages.pageItems.indexOf(PageConstants.PAGELIST_BJHG)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = trade.getContentManager().currentPage.findViewById(R.id.yh_page_list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return trade.getContentManager().currentPage;
    }

    /** The message of the last message box showing (a progress box aside), or null. */
    private static String alert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
        }
        return null;
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the buy page and waits for the products and the most that can be bought. */
    private static CPageBJHGEntrust buyPage(CTrade trade) throws InterruptedException {
        CPageBJHGEntrust page = (CPageBJHGEntrust) open(trade, 0);
        await(() -> page.maxAmountView.getText().length() > 0);
        return page;
    }

    /**
     * 天天利 买入: the products listed, the chosen one's terms and the most the cash buys; an
     * amount confirmed is ordered and its entrust number shown.
     */
    @Test
    public void buy() throws Exception {
        CPageBJHGEntrust page = buyPage(trade());
        Spinner products = page.findViewById(R.id.stockCodeedit);
        assertEquals("205001", products.getSelectedItem());
        assertEquals("天天利7天", page.stockNameView.getText().toString());
        assertEquals("2.350", page.ytmView.getText().toString());
        assertEquals("200000", page.maxAmountView.getText().toString());

        ((EditText) page.findViewById(R.id.amountValue)).setText("5000");
        page.findViewById(R.id.button_ok).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5000", ((TextView) shadowOf(confirm).getView().findViewById(R.id.ctrade_volumnvalue)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> alert() != null && alert().startsWith("委托已提交"));
        assertEquals("委托已提交。委托编号为70001", alert());
        assertEquals("", ((EditText) page.findViewById(R.id.amountValue)).getText().toString());
    }

    /** 天天利 提前购回: the contracts held listed; the one chosen is bought back and leaves the list. */
    @Test
    public void earlyBuyback() throws Exception {
        CPageTQGHEntrust page = (CPageTQGHEntrust) open(trade(), 4);
        await(() -> page.rows.size() > 0);
        assertEquals(1, page.rows.size());
        ListView rows = list(page);
        rows.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        View shown = shadowOf(confirm).getView();
        assertEquals("提前购回", ((TextView) shown.findViewById(R.id.ctrade_bsvalue)).getText().toString());
        assertEquals("20000.00", ((TextView) shown.findViewById(R.id.ctrade_volumnvalue)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "提前购回委托已提交。".equals(alert()));
        await(() -> "没有符合条件的记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, page.rows.size());
    }

    /** The buy page refuses an empty amount itself; an amount off the product's unit the counter refuses. */
    @Test
    public void amountRefused() throws Exception {
        CPageBJHGEntrust page = buyPage(trade());
        page.findViewById(R.id.button_ok).performClick();
        assertEquals("请输入买入数量！", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) page.findViewById(R.id.amountValue)).setText("1500");
        page.findViewById(R.id.button_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> alert() != null && alert().startsWith("委托金额"));
        assertEquals("委托金额须为1000元的整数倍", alert());
    }
}
