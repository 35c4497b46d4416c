package cn.com.ralvilix.quantitative;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidFetcher;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.quantitative.conorder.ConditionT0CancelSuccessDialog;
import cn.com.ralvilix.quantitative.conorder.ConditionT0ConfirmDialog;
import cn.com.ralvilix.quantitative.conorder.ConditionT0DetailActivity;
import cn.com.ralvilix.quantitative.conorder.ConditionT0SubscribeResultDialog;
import cn.com.ralvilix.quantitative.warning.StockWarnDetailFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnMyFragment;
import cn.com.ralvilix.quantitative.warning2.WarnStatus;
import cn.com.ralvilix.quantitative.widget.SelectDialog;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Condition orders and price alerts through their screens, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class QuantScreensTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static AccountInfo login() throws InterruptedException {
        return AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
    }

    /** The condition-order home as its route opens it, laid out. */
    private static ConditionMenuActivity menu() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startConditionMenu(from, LoginType.LOGIN_TYPE_COMMON, "p1", "test");
        ConditionMenuActivity menu = Robolectric.buildActivity(ConditionMenuActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        await(() -> menu.findViewById(R.id.banner).getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        return menu;
    }

    /** The condition-order home for 张三 (10880001: 浦发银行 and 五粮液 held), one entry tapped: the screen it opens, once the device has its push id. */
    private static ConditionOrderActivity menuEntry(int entry) throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        ConditionMenuActivity menu = menu();
        menu.findViewById(entry).performClick();
        return opened(ConditionOrderActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    /** The page the intent opens, once the push service it starts has the device's push id (1600/1, the device id from 1300/8). */
    private static <T extends Activity> T opened(Class<T> type, Intent intent) throws InterruptedException {
        T page = Robolectric.buildActivity(type, intent).setup().get();
        if (UtidStore.getUtid().isEmpty()) {
            new UtidFetcher(new UtidFetcher.UtidFetchListener() {
                public void onUtidReceived(String utid, String checksum) { }

                public void onNetError(ErrorKind errorKind) { }

                public void onFailure(String message) { }
            }).fetchUtid();
            await(() -> !UtidStore.getUtid().isEmpty());
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(MsgService.class, service).create().startCommand(0, 1);
        await(() -> PushStateManager.getCurPushState() == 2);
        return page;
    }

    private static Fragment page(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The first row of the list, once it is laid out with a height. */
    private static View firstRow(RecyclerView rows) throws InterruptedException {
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a row's click listener drops taps within 500 ms of the last
        return rows.getChildAt(0);
    }

    /**
     * 我的条件单 on the condition home lists a running price-trigger buy; a tap opens its detail (1400/435),
     * and 删除 › 确认撤销 cancels it (1400/434): the list shows it no more.
     */
    @Test
    public void runningOrderOpenedAndCancelled() throws InterruptedException {
        AccountInfo account = AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
        final boolean[] placed = new boolean[1];
        EnoRequests.requestUncached("con_order", "tc_mfuncno=1400&tc_sfuncno=429&" + account.comUrl
                + "&stkcode=600000&alertprice=8.50&orderprice=8.52&ordercount=1000&orderbs=1&month=1", new ResponseCallback() {
            public void onError(String tag, ErrorKind kind) { }

            public void onData(String tag, RecordTable[] tables) { placed[0] = true; }
        });
        await(() -> placed[0]);
        ConditionMenuActivity menu = menu();
        ((ViewGroup) menu.findViewById(R.id.right1LL)).getChildAt(0).performClick(); // 我的条件单
        ConditionOrderActivity list = opened(ConditionOrderActivity.class, shadowOf(menu).getNextStartedActivity());
        await(() -> list.findViewById(R.id.rcvView) != null); // the tabs come once the account and the push id are there
        RecyclerView rows = list.findViewById(R.id.rcvView);
        View row = firstRow(rows);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.stkNameTv)).getText().toString());
        assertEquals("上穿 8.50", ((TextView) row.findViewById(R.id.alertTv)).getText().toString());
        row.performClick();
        ConditionOrderActivity detail = opened(ConditionOrderActivity.class, shadowOf(list).getNextStartedActivity());
        TextView name = detail.findViewById(R.id.stkNameTv);
        await(() -> "浦发银行".equals(name.getText().toString()));
        detail.findViewById(R.id.deleteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认撤销条件单", dialog(detail).getString("TEXT"));
        cn.com.ralvilix.trade.Screens.tap(detail, "确认撤销");
        await(detail::isFinishing);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((ViewGroup) menu.findViewById(R.id.right1LL)).getChildAt(0).performClick();
        View none = opened(ConditionOrderActivity.class, shadowOf(menu).getNextStartedActivity()).findViewById(R.id.defaultLL);
        await(() -> none.getHeight() > 0); // 暂无条件单
    }

    /** The condition home shows its entries with their words, and 打开涨停板卖出 opens the limit-up list. */
    @Test
    public void menuOpensFromRouteAndOpensLimitUpList() throws InterruptedException {
        ConditionMenuActivity menu = menu();
        TextView limitUp = menu.findViewById(R.id.limitUp);
        assertEquals("打开涨停板卖出", limitUp.getText().toString());
        limitUp.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ConditionOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LimitUpList", next.getStringExtra("contype"));
    }

    /** The newest dialog the page host shows (its arguments: TITLE, TEXT, KEYS, VALUES). */
    private static Bundle dialog(FragmentActivity host) {
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof DialogFragment && all.get(i).getArguments() != null
                    && all.get(i).getArguments().containsKey("TITLE")) {
                return all.get(i).getArguments();
            }
        }
        return null;
    }

    /**
     * A fixed-price alert on a typed code is confirmed and added; the same alert again is refused as
     * already set, and the page offers 我的盯盘, where the alert is listed and deleted.
     */
    @Test
    public void priceAlertAddedRefusedTwiceListedAndDeleted() throws InterruptedException {
        StockWarnSubscribeActivity host = alertPage("priceWarn");
        EditText stock = host.findViewById(R.id.stock);
        stock.setText("600000");
        await(() -> stock.getText().toString().equals("浦发银行 600000"));
        EditText price = ((ViewGroup) host.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.input);
        assertTrue(price.isEnabled());
        price.setText("8.8");
        host.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8.8", dialog(host).getStringArray("VALUES")[3]);

        tap(host, "确认添加");
        await(() -> dialog(host) != null && "添加成功".equals(dialog(host).getString("TITLE"))); // the progress dialog, with no title, shows first

        tap(host, "确定", "确认添加"); // the next quote has closed 添加成功
        await(() -> dialog(host) != null && "提醒已存在".equals(dialog(host).getString("TITLE")));
        StockWarnSubscribeActivity mine = opened(StockWarnSubscribeActivity.class, tap(host, "我的盯盘"));
        StockWarnMyFragment running = running(mine);
        RecyclerView rows = running.getView().findViewById(R.id.list);
        View row = firstRow(rows);
        assertArrayEquals(new String[]{"浦发银行", " - 8.8"}, new String[]{
                ((TextView) row.findViewById(R.id.stockName)).getText().toString(),
                ((TextView) row.findViewById(R.id.tip)).getText().toString()});
        row.findViewById(R.id.delete).performClick();
        tap(mine, mine.getString(android.R.string.ok));
        await(() -> rows.getVisibility() == View.GONE);
    }

    /** The running alerts' tab of 我的盯盘. */
    private static StockWarnMyFragment running(StockWarnSubscribeActivity mine) {
        for (Fragment f : page(mine).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getSerializable("status") == WarnStatus.Working) return (StockWarnMyFragment) f;
        }
        return null;
    }

    /**
     * 跟踪抄底提醒 (its subscribe page, as the alert menu opens it) brings the typed stock; a rebound of 3 % is
     * confirmed and added as a tracking alert (1600/27).
     */
    @Test
    public void trackTheBottomAlertAdded() throws InterruptedException {
        StockWarnSubscribeActivity page = alertPage("trackBottom");
        EditText stock = page.findViewById(R.id.stock);
        stock.setText("600000");
        await(() -> stock.getText().toString().equals("浦发银行 600000"));
        ((EditText) page.findViewById(R.id.input)).setText("3");
        page.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认添加跟踪抄底提醒 3.0%", dialog(page).getString("TITLE") + " " + dialog(page).getStringArray("VALUES")[3]);
        tap(page, "确认添加");
        await(() -> dialog(page) != null && "添加成功".equals(dialog(page).getString("TITLE")));
    }

    /**
     * Once 五粮液 trades at its limit-up, 打开涨停板提醒 lists it among today's limit-up stocks (1600/30);
     * 设置提醒 sets the alert (1600/32), and the page, opened again, shows it set.
     */
    @Test
    public void limitUpOpenAlertSet() throws InterruptedException {
        gateway.tradePrint("000858", 127.95); // 116.32 yesterday: +10 %
        StockWarnSubscribeActivity page = alertPage("openCeiling");
        TextView set = limitUpRow(page).findViewById(R.id.warnBtn);
        assertEquals("设置提醒", set.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        TextView again = limitUpRow(alertPage("openCeiling")).findViewById(R.id.warnBtn);
        assertEquals("已设置提醒", again.getText().toString());
    }

    /** The stand-in's answer to an alert function (1600/sfuncno) for account 10880002, asked as the app asks. */
    private static RecordTable[] warn(String request) throws InterruptedException {
        final RecordTable[][] got = new RecordTable[1][];
        EnoRequests.requestUncached("warn", "tc_mfuncno=1600&id=push-0001&custid=10880002&" + request, new ResponseCallback() {
            public void onError(String tag, ErrorKind kind) { }

            public void onData(String tag, RecordTable[] tables) { got[0] = tables; }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /** A running fixed-price alert at 8.8 on 浦发银行 (1600/24, as the 定价提醒 page files it); its contract id. */
    private static String priceAlertSet() throws InterruptedException {
        warn("tc_sfuncno=24&stkcode=600000&alertprices=8.8|&prdterm=1");
        return warn("tc_sfuncno=20")[0].getString("contractid");
    }

    /** In 我的盯盘 (the alert menu's right-hand entry) a tap on a running alert opens its detail page. */
    @Test
    public void myAlertOpensItsDetail() throws InterruptedException {
        login();
        String id = priceAlertSet();
        StockWarnSubscribeActivity page = alertPage("mine");
        RecyclerView rows = running(page).getView().findViewById(R.id.list);
        firstRow(rows).performClick(); // the newest first
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("detail " + id, next.getStringExtra("type") + " " + next.getBundleExtra("params").getString("contractid"));

        StockWarnSubscribeActivity detail = opened(StockWarnSubscribeActivity.class, next);
        await(() -> "浦发银行".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        RecyclerView tags = detail.findViewById(R.id.rclView);
        await(() -> tags.getChildCount() > 1 && tags.getChildAt(1).getHeight() > 0);
        assertEquals("提醒条件 8.8", ((TextView) tags.getChildAt(1).findViewById(R.id.text)).getText() + " "
                + ((TextView) tags.getChildAt(1).findViewById(R.id.value)).getText());
        warn("tc_sfuncno=25&contractid=" + id); // the next test of this account starts with none running
    }

    /** An alert's detail page (as a tap in 我的盯盘 opens it) extends the alert by three months (1600/26). */
    @Test
    public void alertExtendedFromItsDetail() throws InterruptedException {
        login();
        String id = priceAlertSet();
        Bundle params = new Bundle();
        params.putString("contractid", id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StockWarnSubscribeActivity.class)
                .putExtra("type", "detail").putExtra("params", params);
        StockWarnSubscribeActivity page = opened(StockWarnSubscribeActivity.class, open);
        RecyclerView tags = page.findViewById(R.id.rclView);
        await(() -> tags.getChildCount() == 3 && tags.getChildAt(2).getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tags.getChildAt(2).findViewById(R.id.delay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StockWarnDetailFragment detail = (StockWarnDetailFragment) page(page);
        assertTrue(detail.getChildFragmentManager().getFragments().get(0) instanceof SelectDialog);
        detail.onSelect(1); // 三个月, the select dialog's OK
        String expires = java.time.LocalDate.now().plusMonths(1).plusMonths(3).toString();
        await(() -> dialog(page) != null && ("预警已顺延至" + expires).equals(dialog(page).getString("TEXT")));
        warn("tc_sfuncno=25&contractid=" + id);
    }

    /** 持仓回本提醒 on the alert menu (盯盘助手) is subscribed by its switch (1600/29) and shows on. */
    @Test
    public void holdingBreakEvenAlertSubscribed() throws InterruptedException {
        login();
        StockWarnActivity menu = opened(StockWarnActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockWarnActivity.class));
        android.widget.ToggleButton hold = menu.findViewById(R.id.holdBtn);
        // answered after the page's own 1600/28 (one connection, in turn): the switch has its status, as a tap needs
        assertEquals("0", warn("tc_sfuncno=28")[0].getString("isset"));
        assertFalse(hold.isChecked());
        hold.performClick();
        await(hold::isChecked);
        assertEquals("1", warn("tc_sfuncno=28")[0].getString("isset"));
    }

    /** The alert page of the type given, as the alert menu opens it for account 10880002. */
    private static StockWarnSubscribeActivity alertPage(String type) throws InterruptedException {
        login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConditionOrderNavigator.openWarnSubscribe(from, type);
        return opened(StockWarnSubscribeActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /** The one row of today's limit-up stocks on the 打开涨停板提醒 page, laid out. */
    private static View limitUpRow(StockWarnSubscribeActivity page) throws InterruptedException {
        RecyclerView rows = page.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        return firstRow(rows);
    }

    /**
     * On the order page, ticking the agreement files the check (1400/300), whose contract id keeps it
     * ticked; 协议 opens the condition-order agreement (1400/422) in its sign page.
     */
    @Test
    public void agreementTickedAndItsTextRead() throws InterruptedException {
        login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConditionOrderNavigator.openOrder(from, null, "p1", true);
        ConditionOrderActivity page = opened(ConditionOrderActivity.class, shadowOf(from).getNextStartedActivity());
        CheckBox agree = page.findViewById(R.id.acceptedCb);
        agree.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        assertTrue(agree.isChecked());

        Intent sign = cn.com.ralvilix.trade.Screens.tap(page, "条件单业务协议");
        assertEquals("ConditionSign", sign.getStringExtra("contype"));
        ConditionOrderActivity signPage = opened(ConditionOrderActivity.class, sign);
        TextView title = signPage.findViewById(R.id.titleTv);
        await(() -> "条件单业务协议".equals(title.getText().toString()));
    }

    /**
     * On the price-trigger buy page (定价买入) a typed code brings the stock's last price (1400/433); a trigger
     * below it reads 下探, and with price, amount and the agreement ticked, 确认添加 files the order (1400/429).
     */
    @Test
    public void priceTriggerBuyFiledFromItsPage() throws InterruptedException {
        login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConditionOrderNavigator.openOrder(from, null, "p1", true);
        ConditionOrderActivity order = opened(ConditionOrderActivity.class, shadowOf(from).getNextStartedActivity());
        ((EditText) order.findViewById(R.id.stock)).setText("600000");
        TextView last = order.findViewById(R.id.zjcj);
        await(() -> !"--".equals(last.getText().toString()) && last.getText().length() > 0);
        assertEquals("8.78", last.getText().toString());
        ((EditText) order.findViewById(R.id.orderCondition)).setText("8.50");
        assertEquals("下探", ((TextView) order.findViewById(R.id.status)).getText().toString());
        ((PlusMinusEdit) order.findViewById(R.id.orderPrice)).setText("8.52");
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("1000");
        ((CheckBox) order.findViewById(R.id.acceptedCb)).setChecked(true); // the check 1400/300 gives the contract id
        shadowOf(Looper.getMainLooper()).idle();
        View add = order.findViewById(R.id.addBtn);
        await(() -> add.isEnabled());
        tap(order, "添加", "确认添加");
        String tips = AppHosts.message(order);
        assertTrue(tips, tips.startsWith("条件单已提交，合同号："));
    }

    /**
     * On the price-trigger buy page the order price typed last, after the amount and the ticked agreement,
     * enables 添加.
     */
    @Test
    public void orderPriceTypedLastEnablesAdd() throws InterruptedException {
        login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConditionOrderNavigator.openOrder(from, null, "p1", true);
        ConditionOrderActivity order = opened(ConditionOrderActivity.class, shadowOf(from).getNextStartedActivity());
        ((EditText) order.findViewById(R.id.stock)).setText("600000");
        TextView last = order.findViewById(R.id.zjcj);
        await(() -> !"--".equals(last.getText().toString()) && last.getText().length() > 0);
        ((EditText) order.findViewById(R.id.orderCondition)).setText("8.50");
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("1000");
        CheckBox agree = order.findViewById(R.id.acceptedCb);
        agree.setChecked(true); // the check 1400/300 gives the contract id
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> order.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        assertTrue(agree.isChecked());
        View add = order.findViewById(R.id.addBtn);
        assertFalse(add.isEnabled()); // no order price yet
        ((PlusMinusEdit) order.findViewById(R.id.orderPrice)).setText("8.52");
        assertTrue(add.isEnabled());
    }

    /**
     * 持仓股 from the condition home lists the account's holdings with their cost (1400/438), and a tap
     * opens the holding condition for that stock: what can be sold and the cost (1400/433 page_from=hb), which the
     * trigger takes (sell at break-even); with price, amount and the agreement, 确认添加 files it (1400/429).
     */
    @Test
    public void holdingListedAndOneOpened() throws InterruptedException {
        login();
        ConditionMenuActivity menu = menu();
        menu.findViewById(R.id.holding).performClick();
        ConditionOrderActivity page = opened(ConditionOrderActivity.class, shadowOf(menu).getNextStartedActivity());
        RecyclerView rows = page.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = firstRow(rows);
        assertArrayEquals(new String[]{"贵州茅台", "1400.00"}, new String[]{
                ((TextView) row.findViewById(R.id.stockName)).getText().toString(),
                ((TextView) row.findViewById(R.id.cbj)).getText().toString()});
        row.performClick();
        Intent condition = shadowOf(page).getNextStartedActivity();
        assertEquals("ConditionHolding", condition.getStringExtra("contype"));
        assertEquals("600519", condition.getStringExtra("stockcode"));
        ConditionOrderActivity sell = opened(ConditionOrderActivity.class, condition);
        TextView last = sell.findViewById(R.id.zjcj);
        await(() -> last.getText().length() > 0 && !"--".equals(last.getText().toString()));
        assertEquals("1400.00 100 1400.00", ((TextView) sell.findViewById(R.id.cost)).getText() + " "
                + ((TextView) sell.findViewById(R.id.maxqty)).getText() + " " + ((TextView) sell.findViewById(R.id.orderCondition)).getText());
        ((PlusMinusEdit) sell.findViewById(R.id.orderPrice)).setText("1400.00");
        ((PlusMinusEdit) sell.findViewById(R.id.orderAmount)).setText("100");
        ((CheckBox) sell.findViewById(R.id.acceptedCb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        View add = sell.findViewById(R.id.addBtn);
        await(() -> add.isEnabled());
        tap(sell, "添加", "确认添加");
        String tips = AppHosts.message(sell);
        assertTrue(tips, tips.startsWith("条件单已提交，合同号："));
    }

    /**
     * Once a held stock (五粮液) trades at its limit-up, 打开涨停板卖出 lists it (1400/436); its order page
     * offers what can be sold (1400/433), refuses more than that and files the order for the holding (1400/437).
     */
    @Test
    public void limitUpHoldingListedAndItsSellFiled() throws InterruptedException {
        gateway.tradePrint("000858", 127.95); // 116.32 yesterday: +10 %
        ConditionOrderActivity list = menuEntry(R.id.limitUp);
        RecyclerView rows = list.findViewById(R.id.rcvView);
        await(() -> rows.getAdapter().getItemCount() == 1); // 浦发银行 is not at its limit
        TextView set = firstRow(rows).findViewById(R.id.warnBtn);
        assertEquals("设置条件单", set.getText().toString());
        set.performClick();
        ConditionOrderActivity order = opened(ConditionOrderActivity.class, shadowOf(list).getNextStartedActivity());
        TextView max = order.findViewById(R.id.maxAmountTv);
        await(() -> "最大可卖：200".equals(max.getText().toString()));

        ((Spinner) order.findViewById(R.id.orderTypeSp)).setSelection(1); // 打开涨停板当日跌停价
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("300");
        CheckBox agree = order.findViewById(R.id.acceptedCb);
        agree.setChecked(true); // the check 1400/300 gives the contract id
        shadowOf(Looper.getMainLooper()).idle();
        View add = order.findViewById(R.id.addBtn);
        await(() -> add.isEnabled());
        tap(order, "添加", "确认添加");
        assertEquals("可卖数量不足，最多可卖200", AppHosts.message(order));
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("200");
        tap(order, "添加", "确认添加");
        assertTrue(AppHosts.message(order).startsWith("打开涨停板卖出条件单已提交，合同号："));
    }

    /** Taps the words in turn, on the screen or the dialog it shows, as a user does; the screen the last tap opens, or null. */
    private static Intent tap(FragmentActivity host, String... words) throws InterruptedException {
        Intent next = null;
        for (String word : words) next = cn.com.ralvilix.trade.Screens.tap(host, word);
        return next;
    }

    /** 添加, and 确定 on the confirm dialog once it shows the stock and the second leg's amount. */
    private static void addAndConfirm(ConditionOrderActivity order) throws InterruptedException {
        cn.com.ralvilix.trade.Screens.tap(order, "添加");
        View confirm = shown(order, ConditionT0ConfirmDialog.class).requireView();
        await(() -> confirm.findViewById(R.id.secondAmount).getHeight() > 0);
        String amount = ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).getText().toString();
        assertEquals("浦发银行 " + amount, ((TextView) confirm.findViewById(R.id.stkName)).getText() + " "
                + ((TextView) confirm.findViewById(R.id.secondAmount)).getText());
        cn.com.ralvilix.trade.Screens.tap(order, "确定");
    }

    /**
     * T+0 买 from the condition home lists the holdings (1400/440); 浦发银行's page shows what is held and
     * available (1400/441) and the profit of buying at the last price and selling higher (1400/443); the order
     * (1400/444), refused while its sell leg is more than is held, buys at once and, filled, puts the sell out; its
     * detail (1400/446) shows both legs and cancels the open one (1400/445).
     */
    @Test
    public void t0BuyFromAHoldingPlacedAndCancelled() throws InterruptedException {
        ConditionOrderActivity holdings = menuEntry(R.id.t0buy);
        RecyclerView rows = holdings.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View row = firstRow(rows);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.stockName)).getText().toString());
        row.performClick();
        Intent buy = shadowOf(holdings).getNextStartedActivity();
        assertEquals("ConditionT0Buy", buy.getStringExtra("contype"));
        ConditionOrderActivity order = opened(ConditionOrderActivity.class, buy);
        TextView qty = order.findViewById(R.id.qty);
        await(() -> "1000".equals(qty.getText().toString()));
        PlusMinusEdit first = order.findViewById(R.id.firstPrice);
        assertEquals("8.78", first.getText().toString()); // the last price

        ((PlusMinusEdit) order.findViewById(R.id.secondPrice)).setText("8.87");
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("1000");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the estimate goes out 600 ms after the last change
        TextView profit = order.findViewById(R.id.profit);
        await(() -> "90.00".equals(profit.getText().toString()));
        ((CheckBox) order.findViewById(R.id.acceptedCb)).setChecked(true);
        View add = order.findViewById(R.id.addBtn);
        await(() -> add.isEnabled());
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("2000");
        addAndConfirm(order);
        assertEquals("卖出数量超过可用持仓1000", AppHosts.message(order)); // the sell leg sells what is held
        ((PlusMinusEdit) order.findViewById(R.id.orderAmount)).setText("1000");
        addAndConfirm(order);
        await(() -> shown(order, ConditionT0SubscribeResultDialog.class) != null);
        ConditionT0SubscribeResultDialog done = shown(order, ConditionT0SubscribeResultDialog.class);
        shadowOf(Looper.getMainLooper()).idle();
        done.getView().findViewById(R.id.contract).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(order).getNextStartedActivity();
        ConditionT0DetailActivity detail = Robolectric.buildActivity(ConditionT0DetailActivity.class, opened).setup().get();
        TextView second = detail.findViewById(R.id.secondStatus);
        await(() -> "已报".equals(second.getText().toString()));
        assertEquals("已成", ((TextView) detail.findViewById(R.id.firstStatus)).getText().toString());
        assertEquals("次笔委托中", ((TextView) detail.findViewById(R.id.prodStatusTv)).getText().toString());
        cn.com.ralvilix.trade.Screens.tap(detail, "撤单");
        cn.com.ralvilix.trade.Screens.tap(detail, "确认撤单");
        await(() -> shown(detail, ConditionT0CancelSuccessDialog.class) != null);
    }

    /**
     * On 浦发银行's T+0 买 page the first leg's price comes as the last price (8.78); a digit typed over its
     * selected last decimal takes that decimal's place (8.75), within the price's two decimals.
     */
    @Test
    public void t0BuyPriceTakesADigitTypedOverItsLastDecimal() throws InterruptedException {
        ConditionOrderActivity holdings = menuEntry(R.id.t0buy);
        RecyclerView rows = holdings.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        firstRow(rows).performClick();
        ConditionOrderActivity order = opened(ConditionOrderActivity.class, shadowOf(holdings).getNextStartedActivity());
        TextView qty = order.findViewById(R.id.qty);
        await(() -> "1000".equals(qty.getText().toString()));
        PlusMinusEdit first = order.findViewById(R.id.firstPrice);
        assertEquals("8.78", first.getText().toString());
        first.getText().replace(3, 4, "5"); // the last 8 selected and 5 typed over it
        assertEquals("8.75", first.getText().toString());
    }
}
