package cn.com.ralvilix.trade.rrtb;

import static cn.com.ralvilix.trade.Screens.taps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.pledge2.ProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.RRTBActivity;
import gateway.AppHosts;
import gateway.Gateway;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Treasury reverse repo (国债逆回购) through RRTBActivity against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class RepoJobsTest {
    @After
    public void stop() {
        Gateway.stop();
    }

    /** Logs in to the common account and opens the repo page of {@code function} (null: the menu). */
    private static RRTBActivity open(String function) throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RRTBActivity.class)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("Function", function);
        return Robolectric.buildActivity(RRTBActivity.class, intent).setup().get();
    }

    private static ProductInfo row(ListView list, int i) {
        return (ProductInfo) list.getAdapter().getItem(i);
    }

    /** The repo menu opens the product list; each market's terms show one unit's income at the rate for the days that earn it. */
    @Test
    public void productListShowsTheIncomeOfEachTerm() throws Exception {
        RRTBActivity menu = open(null);
        Intent next = cn.com.ralvilix.trade.Screens.tap(menu, "产品中心");
        assertEquals("productList", next.getStringExtra("Function"));

        RRTBActivity products = Robolectric.buildActivity(RRTBActivity.class, next).setup().get();
        ListView list = products.findViewById(R.id.listView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Shenzhen first: 1000 yuan a unit.
        ProductInfo r001 = row(list, 0);
        assertEquals("131810", r001.stockCode);
        int days = Integer.parseInt(r001.interestDays);
        assertEquals(1000 * 0.0183 * days / 365, Double.parseDouble(r001.expectedProfit), 0.006);

        com.google.android.material.tabs.TabLayout tabs = products.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        AppHosts.await(() -> list.getAdapter().getCount() == 3);
        ProductInfo gc007 = row(list, 1);
        assertEquals("GC007", gc007.name);
        assertEquals(100000 * 0.0192 * Integer.parseInt(gc007.interestDays) / 365, Double.parseDouble(gc007.expectedProfit), 0.006);
    }

    /** The standard-bond page (1400/207) shows each market's standard bonds made from the pledged bonds (208) at their rates. */
    @Test
    public void standardQueryShowsTheStandardBondsOfThePledgedBonds() throws Exception {
        RRTBActivity page = open("standardQuery");
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = page.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        cn.com.ralvilix.trade.query.GroupedItemsAdapter rows = (cn.com.ralvilix.trade.query.GroupedItemsAdapter) list.getAdapter();
        String shanghai = null;
        for (Object o : rows.getGroup(1)) { cn.com.ralvilix.model.trade.data.ColumnInfo c = (cn.com.ralvilix.model.trade.data.ColumnInfo) o; if (c.fieldName.equals("bondassetavl")) shanghai = c.columnValue; }
        assertEquals("787", shanghai); // 500 x 0.98 + 300 x 0.99
    }

    private static java.util.Calendar day(int date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(2026, java.util.Calendar.DECEMBER, date);
        return c;
    }

    /** The repo page the menu's item opens. */
    private static RRTBActivity fromMenu(RRTBActivity menu, int item) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        menu.findViewById(item).performClick();
        return Robolectric.buildActivity(RRTBActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Types the bond 16国债19 into the pledge page's code field, as typed while it has focus; the page shows the most, {@code max}. */
    private static void typeBond(RRTBActivity pledge, String max) throws Exception {
        android.widget.EditText code = pledge.findViewById(R.id.stockCode);
        code.requestFocus();
        code.setText("019547");
        android.widget.TextView hint = pledge.findViewById(R.id.maxHintL);
        AppHosts.await(() -> hint.getText().toString().endsWith(" " + max));
    }

    /**
     * Pledge in and out, cancel and queries: the menu's 质押入库 offers the 200 bonds held, refuses more and reports
     * the order; the cancel page lists it and cancels it, which frees the bonds; 质押出库 takes pledged bonds out; the
     * order query shows both, today's or from the history; the trade query lists today's lend or the earlier ones; the
     * contract and trade queries list the account's lends not yet paid back.
     */
    @Test
    public void pledgeInCancelAndTheRepoLists() throws Exception {
        RRTBActivity menu = open(null);
        shadowOf(Looper.getMainLooper()).idle();
        RRTBActivity pledge = fromMenu(menu, R.id.pledgeInItem);
        typeBond(pledge, "200");
        cn.com.ralvilix.widget.PlusMinusEdit quantity = pledge.findViewById(R.id.orderAmount);
        quantity.setText("250");
        taps(pledge, "质押入库", "OK");
        assertEquals("可入库数量不足，最多200", AppHosts.message(pledge));
        quantity.setText("150");
        taps(pledge, "质押入库", "OK");
        assertEquals("委托申请已提交，序号为8001。", AppHosts.message(pledge));

        RRTBActivity cancel = fromMenu(menu, R.id.cancleItem);
        androidx.recyclerview.widget.RecyclerView open = cancel.findViewById(R.id.listView);
        AppHosts.await(() -> open.getAdapter() != null && open.getAdapter().getItemCount() == 1);
        taps(cancel, "全撤", "OK");
        assertEquals(cancel.getString(R.string.cancelOrdered), AppHosts.message(cancel));

        // Cancelled, the 200 bonds can be pledged again.
        RRTBActivity again = fromMenu(menu, R.id.pledgeInItem);
        typeBond(again, "200");
        // 质押出库 offers the 500 pledged and takes 100 out.
        RRTBActivity out = fromMenu(menu, R.id.pledgeOutItem);
        typeBond(out, "500");
        ((cn.com.ralvilix.widget.PlusMinusEdit) out.findViewById(R.id.orderAmount)).setText("100");
        taps(out, "质押出库", "OK");
        assertEquals("委托申请已提交，序号为8002。", AppHosts.message(out));

        RRTBActivity orders = fromMenu(menu, R.id.orderQueryItem);
        androidx.recyclerview.widget.RecyclerView list = orders.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Asked for 1 to 15 December, as the date tabs ask, the orders come from the order history (65).
        ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) orders.getSupportFragmentManager()
                .findFragmentById(R.id.container)).onDateRangeChanged(day(1), day(15));
        AppHosts.await(() -> list.getAdapter().getItemCount() == 2);
        // Today's trades (62): the R-001 lend of today; the trades of 1 to 14 December (63): the two lends before.
        RRTBActivity trades = fromMenu(menu, R.id.bargainQueryItem);
        androidx.fragment.app.Fragment tradePage = trades.getSupportFragmentManager().findFragmentById(R.id.container);
        androidx.recyclerview.widget.RecyclerView traded = tradePage.getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> traded.getAdapter() != null && traded.getAdapter().getItemCount() == 1);
        ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) tradePage).onDateRangeChanged(day(1), day(14));
        AppHosts.await(() -> traded.getAdapter().getItemCount() == 2);
        RRTBActivity contracts = fromMenu(menu, R.id.contractQueryItem);
        androidx.recyclerview.widget.RecyclerView lends = contracts.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        // GC007 of 10 December (back on 17 December) and R-001 of today; the one-day lends before today are paid back.
        AppHosts.await(() -> lends.getAdapter() != null && lends.getAdapter().getItemCount() == 2);
        String back = null;
        for (Object o : ((cn.com.ralvilix.trade.query.GroupedItemsAdapter) lends.getAdapter()).getGroup(0)) {
            cn.com.ralvilix.model.trade.data.ColumnInfo c = (cn.com.ralvilix.model.trade.data.ColumnInfo) o;
            if (c.fieldName.equals("gh_clearedamt")) back = c.columnValue;
        }
        assertEquals("200073.64", back); // 200000 yuan at 1.92% for 7 days
    }


    /** The amount typed on the order dialog's keys, then 卖出 and its confirmation's 确认卖出 tapped. */
    private static void sellOnTheKeys(android.app.Activity detail, android.widget.EditText amount, String qty) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        amount.performClick();
        amount.requestFocus();
        for (char key : qty.toCharArray()) cn.com.ralvilix.trade.Screens.tap(detail, String.valueOf(key));
        cn.com.ralvilix.trade.Screens.tap(detail, "卖出");
        cn.com.ralvilix.trade.Screens.tap(detail, "确认卖出");
    }

    /** The tappable row showing the word in a pop-up window over the screen. */
    private static android.view.View popupRow(String word) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field roots = global.getDeclaredField("mViews");
        roots.setAccessible(true);
        android.view.View found = null;
        for (Object root : new java.util.ArrayList<>((java.util.List<?>) roots.get(global.getMethod("getInstance").invoke(null)))) {
            java.util.ArrayList<android.view.View> hits = new java.util.ArrayList<>();
            ((android.view.View) root).findViewsWithText(hits, word, android.view.View.FIND_VIEWS_WITH_TEXT);
            for (android.view.View h : hits) if (word.contentEquals(((android.widget.TextView) h).getText()) && h.isShown()) found = h;
        }
        while (found != null && !found.isClickable()) found = (android.view.View) found.getParent();
        return found;
    }

    /**
     * Lending: the product list's GC001 opens its detail page, whose 卖出 order lends cash: the most is the 2000 张
     * (100 yuan each) of the 200000 yuan available, 1500 张 (not whole 1000-张 lots) are refused with the stand-in's
     * message, after whose OK the dialog's 半仓 (1000 张) lends 100000 yuan at the day's 1.850%, and the contract and
     * trade queries list the lend. The order goes as the user goes: 委托 › 卖出, the amount on the dialog's keys, 卖出 ›
     * 确认卖出.
     */
    @Test
    public void sellOfGc001FromItsDetailPageLendsTheCash() throws Exception {
        RRTBActivity products = open("productList");
        ListView list = products.findViewById(R.id.listView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((com.google.android.material.tabs.TabLayout) products.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppHosts.await(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3 && list.getChildAt(0).getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        cn.com.ralvilix.hq.StockDetailActivity detail = Robolectric.buildActivity(cn.com.ralvilix.hq.StockDetailActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(cn.com.ralvilix.hq.detail.R.id.viewpager);
        cn.com.ralvilix.hq.detail.StockDetailFragment page =
                ((cn.com.ralvilix.hq.detail.StockDetailPagerAdapter) pager.getAdapter()).currentFragment;
        AppHosts.await(() -> {
            androidx.fragment.app.Fragment content = page.getChildFragmentManager().findFragmentById(cn.com.ralvilix.hq.detail.R.id.container);
            return content instanceof cn.com.ralvilix.hq.detail.hq.QuickOrderProvider
                    && ((cn.com.ralvilix.hq.detail.hq.QuickOrderProvider) content).getQuickOrder() != null;
        });
        // 委托 › 卖出: the detail page's order menu pops up over the page.
        cn.com.ralvilix.trade.Screens.tap(detail, "委托");
        popupRow("卖出").performClick();
        AppHosts.await(() -> detail.getSupportFragmentManager().findFragmentByTag("order") != null);
        cn.com.ralvilix.trade.quickorder.QuickOrderCommDialog sell =
                (cn.com.ralvilix.trade.quickorder.QuickOrderCommDialog) detail.getSupportFragmentManager().findFragmentByTag("order");
        android.widget.TextView max = sell.getView().findViewById(R.id.maxAmountVal);
        AppHosts.await(() -> max.getText().length() > 0);
        assertEquals("2000", max.getText().toString());
        assertEquals("1.85", ((cn.com.ralvilix.widget.PlusMinusEdit) sell.getView().findViewById(R.id.priceEt)).getText().toString());
        android.widget.EditText amount = ((cn.com.ralvilix.widget.PlusMinusEdit) sell.getView().findViewById(R.id.amountEt)).getInputEdit();
        sellOnTheKeys(detail, amount, "1500");
        // Refused: the progress gives way to the stand-in's message, whose OK leaves the dialog to order again.
        cn.com.ralvilix.trade.Screens.row(detail, "委托数量错误");
        org.junit.Assert.assertFalse(cn.com.ralvilix.trade.Screens.shows(detail, "正在提交委托"));
        cn.com.ralvilix.trade.Screens.tap(detail, detail.getString(android.R.string.ok));
        cn.com.ralvilix.trade.Screens.tap(detail, "半仓"); // 1000 of the 2000
        cn.com.ralvilix.trade.Screens.tap(detail, "卖出");
        cn.com.ralvilix.trade.Screens.tap(detail, "确认卖出");
        cn.com.ralvilix.trade.Screens.row(detail, "委托申请已提交，序号为1001");

        RRTBActivity menu = Robolectric.buildActivity(RRTBActivity.class, new Intent(products, RRTBActivity.class)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RRTBActivity contracts = fromMenu(menu, R.id.contractQueryItem);
        androidx.recyclerview.widget.RecyclerView lends = contracts.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> lends.getAdapter() != null && lends.getAdapter().getItemCount() == 3);
        String back = null;
        for (Object o : ((cn.com.ralvilix.trade.query.GroupedItemsAdapter) lends.getAdapter()).getGroup(2)) {
            cn.com.ralvilix.model.trade.data.ColumnInfo c = (cn.com.ralvilix.model.trade.data.ColumnInfo) o;
            if (c.fieldName.equals("gh_clearedamt")) back = c.columnValue;
        }
        assertEquals("100005.07", back); // 100000 yuan at 1.85% for a day
        RRTBActivity trades = fromMenu(menu, R.id.bargainQueryItem);
        androidx.recyclerview.widget.RecyclerView traded = trades.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView().findViewById(R.id.rcvView);
        AppHosts.await(() -> traded.getAdapter() != null && traded.getAdapter().getItemCount() == 2);
    }
}
