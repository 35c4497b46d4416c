package cn.galvizo.gui.fund.econtract;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.com.ralvilix.trade.login.RiskTestActivity;
import cn.galvizo.gui.base.CPageManager;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.CTrade;
import com.sytenia.ctrl.QueryListAdapter;
import com.sytenia.stock.R;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.request.EnoRequest;
import gateway.AppHosts;
import gateway.Gateway;
import gateway.LegacyLogin;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older e-contract pages of CTrade and its holdings page against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
    shadows = {LegacyLogin.RealTabHost.class, LegacyLogin.RealTabSpec.class})
public class LegacyEContractTest {
    private static Gateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateway.start(0);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Logs fund account 10880001 in through the older login, started for the page asked (null: none, as from the
     * trade menu; else as a third party asks), and returns the trade screen's Intent that the login starts.
     */
    private static Intent login(PageConstants page) throws Exception {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (page != null) asked.putExtra("pageID", page).putExtra("thirdCalledFlag", true);
        return LegacyLogin.next(LegacyLogin.type(gateway, asked, false, "10880001", "123456"), CTrade.class);
    }

    private static ActivityController<CTrade> trade(Intent intent) {
        ActivityController<CTrade> trade = Robolectric.buildActivity(CTrade.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return trade;
    }

    /** The rows' list of the page shown (the query table), once it has rows. */
    private static ListView table(View root) {
        if (root instanceof ListView && ((ListView) root).getAdapter() instanceof QueryListAdapter) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = table(((ViewGroup) root).getChildAt(i));
                if (found != null && found.getAdapter().getCount() > 0) return found;
            }
        }
        return null;
    }

    /** The row (a map of the shown fields) whose ofcode is given, and taps it. */
    private static Map<?, ?> tapRow(CTrade trade, String ofcode) throws Exception {
        return tapRow(trade, "ofcode", ofcode);
    }

    /** The row whose field has the value given, and taps it. */
    private static Map<?, ?> tapRow(CTrade trade, String field, String value) throws Exception {
        await(() -> table(trade.getWindow().getDecorView()) != null);
        ListView list = table(trade.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            if (value.equals(row.get(field))) {
                adapter.getView(i, null, list).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        throw new AssertionError("no row of " + value + " in " + adapter.getItem(0));
    }

    /** Taps the item of CTrade's page bar that opens the page. */
    private static void tapPageBar(CTrade trade, PageConstants page) {
        CPageManager pages = trade.findViewById(R.id.ctrade_page);
        pages.galleryMenu.contentLayout.getChildAt(pages.pageItems.indexOf(page)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 账户管理 in CTrade's page bar, then 电子合同签署 in its list (CTrade checks the risk rating first, 500/4008). */
    private static ActivityController<CTrade> openSignList(Intent intent) {
        ActivityController<CTrade> controller = trade(intent);
        CTrade trade = controller.get();
        tapPageBar(trade, PageConstants.PAGELIST_ACCOUNT);
        ListView menu = trade.findViewById(R.id.yh_page_list);
        int item = 0;
        while (!"电子合同签署".equals(String.valueOf(((Map<?, ?>) menu.getAdapter().getItem(item)).get("PageName")))) item++;
        menu.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The next screen of that class the trade screen starts (the trade lock's unlock screen, on a slow run, aside). */
    private static Intent started(CTrade trade, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(trade).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The last alert showing (progress aside), or null. */
    private static AlertDialog shownAlert() {
        AlertDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) last = (AlertDialog) d;
        }
        return last;
    }

    private static String alert() {
        return shownAlert() == null ? null : String.valueOf(shadowOf(shownAlert()).getMessage());
    }

    /**
     * 账户管理 → 电子合同签署 lists the funds of the companies where the customer has a fund account (500/245);
     * tapping one asks to sign it, and 签署 starts the signing wizard with the fund's row and the shared values
     * (risk test needed: not rated; e-signature engagement not yet signed) as "param".
     */
    @Test
    public void signListStartsWizard() throws Exception {
        ActivityController<CTrade> controller = openSignList(login(null));
        CTrade trade = controller.get();
        // not yet rated: the risk test comes first; passed, CTrade opens the page asked for
        Intent riskTest = started(trade, RiskTestActivity.class);
        shadowOf(trade).receiveResult(riskTest, Activity.RESULT_OK, null);
        controller.pause().resume();

        Map<?, ?> row = tapRow(trade, "040001");
        assertEquals("华安创新混合", String.valueOf(row.get("ofname")).split("\n")[0]);
        assertTrue(alert(), alert().startsWith("基金名称：华安创新混合\n基金代码：040001"));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = started(trade, SignEContractActivity.class);
        HashMap<?, ?> param = (HashMap<?, ?>) started.getSerializableExtra("param");
        assertEquals("98", param.get("tacode"));
        assertEquals("1", param.get("iskh"));
        assertEquals("1", param.get("type"));
        assertEquals("1", param.get("dzhetype"));
    }

    /**
     * A session the gateway no longer knows (the account logged in elsewhere since): the risk check that CTrade
     * asks before the page is refused, the refusal shows and no list opens.
     */
    @Test
    public void signListRefusedAfterLoginElsewhere() throws Exception {
        Intent next = login(null);
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        CTrade trade = openSignList(next).get();
        await(() -> alert() != null);
        assertEquals("交易登录已失效，请重新登录", alert());
        assertEquals(null, table(trade.getWindow().getDecorView()));
    }

    /**
     * The signed e-contracts (500/255), opened as a third party asks CTrade for the page: a fund signed is
     * listed; tapping it and choosing 产品合同 shows that fund's contract.
     */
    @Test
    public void queryShowsSignedContract() throws Exception {
        Intent next = login(PageConstants.PAGE_ECONTRACT_QUERY);
        String[] reply = new String[1];
        new EnoRequest(null, new RequestConfig(RequestConfig.TRADE)).send(0, "tc_mfuncno=500&tc_sfuncno=248&fundcode=000002&"
            + TradeConfig.commonParams, (type, data, failed) -> reply[0] = failed ? "failed" : "ok", (byte) 36, false);
        await(() -> reply[0] != null);
        CTrade trade = trade(next).get();
        Map<?, ?> row = tapRow(trade, "000002");
        assertEquals("红利精选股票", String.valueOf(row.get("ofname")).split("\n")[0]);
        shadowOf(trade).clickMenuItem(1);
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String shown = URLDecoder.decode(shadowOf(page).getLastLoadedUrl(), "UTF-8");
        assertTrue(shown, shown.contains("红利精选股票基金合同"));
    }

    /** The page a third party asks for opens once; the page the user opens next stays when the screen resumes. */
    @Test
    public void thirdPartyPageOpensOnce() throws Exception {
        ActivityController<CTrade> controller = trade(login(PageConstants.PAGE_ECONTRACT_QUERY));
        CTrade trade = controller.get();
        tapPageBar(trade, PageConstants.PAGE_QUERY_STOCKS);
        controller.pause().resume();
        assertEquals(PageConstants.PAGE_QUERY_STOCKS, trade.getPageManager().getContentManager().currentPage.getPageType());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * 持仓查询 in CTrade's page bar after the login lists the account's holdings (500/3); a holding's
     * 重置成本价 sends the new cost (1400/124), and the list, loaded again, shows it with the profit counted from it.
     */
    @Test
    public void holdingsResetCost() throws Exception {
        CTrade trade = trade(login(null)).get();
        tapPageBar(trade, PageConstants.PAGE_QUERY_STOCKS);
        Map<?, ?> row = tapRow(trade, "zhcode", "600000");
        assertEquals("1000", row.get("stkqty"));
        shadowOf(trade).clickMenuItem(3);
        ((TextView) shownAlert().findViewById(R.id.ctrade_newcostvalue)).setText("9.00");
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> "新成本价已经提交，请核实。".equals(alert()));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> "9.00".equals(holdingShown(trade).get("costprice")));
        Map<?, ?> again = holdingShown(trade);
        assertEquals(String.format("%.2f", (Double.parseDouble((String) again.get("lastprice")) - 9) * 1000), again.get("proincome"));
    }

    /** The row of 600000 shown, or an empty map. */
    private static Map<?, ?> holdingShown(CTrade trade) {
        ListView list = table(trade.getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            if ("600000".equals(row.get("zhcode"))) return row;
        }
        return Map.of();
    }
}
