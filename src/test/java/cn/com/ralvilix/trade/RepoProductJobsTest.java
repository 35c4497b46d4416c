package cn.com.ralvilix.trade;

import static cn.com.ralvilix.trade.Screens.taps;
import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.activity.JzlActivity;
import cn.com.ralvilix.trade.activity.TtlActivity;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.trade.rightset.TradeRightSetActivity;
import cn.com.ralvilix.trade.ttl.TtlSetRestoreMoneyFragment;
import cn.com.ralvilix.widget.PlusMinusEdit;
import gateway.AppHosts;
import gateway.Gateway;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The quoted-repo products 天天利 (TT-xx) and 金自来 (J-xx) as their trade screens open them, against a fresh
 * gateway stand-in per test (quoted_repo.tsv: 10880001 holds a 天天利 contract of 20000 yuan and a 金自来 one of 30000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class RepoProductJobsTest {
    @Before
    public void connect() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static <T extends FragmentActivity> T open(Class<T> host, String function) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), host);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("Function", function);
        return Robolectric.buildActivity(host, start).setup().get();
    }

    /** The list with the id given, laid out once it has more rows than its title rows. */
    private static RecyclerView rows(FragmentActivity screen, int id, int titles) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getChildCount() > titles && list.getChildAt(titles).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The day so many days from today, as the date field shows it (yyyy-MM-dd). */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Picks that day in the picker the date field opens, confirms it, and gives what the field then shows. */
    private static String pick(FragmentActivity screen, int fromToday) {
        screen.findViewById(R.id.time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(screen.getWindow().getDecorView(), R.id.time);
    }

    /** The next screen that a click on the view started, built. */
    private static TtlActivity next(FragmentActivity from, View click) {
        return next(TtlActivity.class, from, click);
    }

    private static <T extends FragmentActivity> T next(Class<T> host, FragmentActivity from, View click) {
        click.performClick();
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(host, next).setup().get();
    }

    /**
     * The 天天利 products with their rate and quota; a product opens the buy form with the cash and the most
     * that can be bought; an amount off the buy unit is refused, a whole one is placed.
     */
    @Test
    public void ttlBuyFromTheProductList() throws Exception {
        TtlActivity main = open(TtlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        assertEquals("天天利7天", text(products.getChildAt(1), R.id.nameTv));
        assertEquals("5000000.00", text(products.getChildAt(1), R.id.amtTv));
        TtlActivity buy = next(main, products.getChildAt(1));
        TextView max = buy.findViewById(R.id.maxAmountTv);
        await(() -> max.getText().toString().length() > "最大可买 ".length());
        assertEquals("最大可买 200000", max.getText().toString());
        PlusMinusEdit amount = buy.findViewById(R.id.orderAmount);
        amount.getInputEdit().setText("1500");
        taps(buy, "下单", "确认买入");
        assertEquals("委托金额须为1000元的整数倍", AppHosts.message(buy));
        amount.getInputEdit().setText("10000");
        taps(buy, "下单", "确认买入");
        assertEquals("委托已提交，序号70001", AppHosts.message(buy));
    }

    /** Through the 天天利 menu, a purchase shows among the contracts held, in today's orders and trades. */
    @Test
    public void ttlMenuShowsContractsAndOrders() throws Exception {
        TtlActivity main = open(TtlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        TtlActivity buy = next(main, products.getChildAt(1));
        await(() -> ((TextView) buy.findViewById(R.id.maxAmountTv)).getText().length() > 5);
        ((PlusMinusEdit) buy.findViewById(R.id.orderAmount)).getInputEdit().setText("30000");
        taps(buy, "下单", "确认买入");
        AppHosts.message(buy);

        products.getChildAt(0).findViewById(R.id.ttlMenuTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView held = rows(next(main, main.findViewById(R.id.existsContractQuery)), R.id.rcvView, 0);
        assertEquals(2, held.getAdapter().getItemCount());
        assertEquals("30000.00", text(held.getChildAt(1), R.id.money));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView orders = rows(next(main, main.findViewById(R.id.orderQuery)), R.id.rcvView, 0);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("天天利7天", text(orders.getChildAt(0), R.id.stockName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView trades = rows(next(main, main.findViewById(R.id.bargainQuery)), R.id.rcvView, 0);
        assertEquals("天天利7天", text(trades.getChildAt(0), R.id.stockName));
    }

    /** The 天天利 menu, opened from the product list's title row by its word; its entries show by name. */
    private static TtlActivity ttlMenu() throws InterruptedException {
        TtlActivity main = open(TtlActivity.class, "main");
        rows(main, R.id.listView, 1);
        Screens.tap(main, "天天利功能");
        Screens.row(main, "保留金额设置");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The contract detail that the first row of the contract list opened by the menu entry shows. */
    private static TtlActivity contractDetail(TtlActivity menu, int entry) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TtlActivity list = next(menu, menu.findViewById(entry));
        return next(list, rows(list, R.id.rcvView, 0).getChildAt(0));
    }


    /**
     * 提前购回 lists the contract held; its detail's 提前购回 pays it back after the confirm, so a second confirm
     * finds no contract.
     */
    @Test
    public void ttlPreRedeemFromTheMenu() throws Exception {
        TtlActivity detail = contractDetail(ttlMenu(), R.id.preRedeemContracts);
        assertEquals("提前购回", ((TextView) detail.findViewById(R.id.btn)).getText().toString());
        taps(detail, "提前购回", "OK");
        assertEquals("委托申请已提交，序号为70001。", AppHosts.message(detail));
        taps(detail, "提前购回", "OK");
        assertEquals("合约不存在", AppHosts.message(detail));
    }

    /**
     * 终止续做 lists the renewing contract; its detail's 终止续做 stops the renewal, so a second stop is refused
     * as not renewing, the stop list no longer shows the contract and the contracts held still do.
     */
    @Test
    public void ttlStopRenewalFromTheMenu() throws Exception {
        TtlActivity menu = ttlMenu();
        TtlActivity detail = contractDetail(menu, R.id.stopContracts);
        assertEquals("终止续做", ((TextView) detail.findViewById(R.id.btn)).getText().toString());
        taps(detail, "终止续做", "OK");
        assertEquals("终止续做已受理", AppHosts.message(detail));
        taps(detail, "终止续做", "OK");
        assertEquals("该合约不在续做中", AppHosts.message(detail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TtlActivity stops = next(menu, menu.findViewById(R.id.stopContracts));
        await(() -> stops.findViewById(R.id.rcvView).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView held = rows(next(menu, menu.findViewById(R.id.existsContractQuery)), R.id.rcvView, 0);
        assertEquals("20000.00", text(held.getChildAt(0), R.id.money));
    }

    /**
     * 购回预约 books the contract's repurchase for the next day, 预约查询 lists the booking, a booked contract is
     * not redeemed early, and 取消预约 cancels the booking.
     */
    @Test
    public void ttlRepurchaseBookingListedAndCancelled() throws Exception {
        TtlActivity menu = ttlMenu();
        TtlActivity booking = contractDetail(menu, R.id.repurchase);
        taps(booking, "购回预约", "OK");
        assertEquals("委托申请已提交，序号为70001。", AppHosts.message(booking));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView booked = rows(next(menu, menu.findViewById(R.id.appointmentQuery)), R.id.rcvView, 0);
        assertEquals("预约购回", text(booked.getChildAt(0), R.id.status));
        assertEquals("20000.00", text(booked.getChildAt(0), R.id.count));
        TtlActivity redeem = contractDetail(menu, R.id.preRedeemContracts);
        taps(redeem, "提前购回", "OK");
        assertEquals("合约已有购回预约，请先取消预约", AppHosts.message(redeem));
        TtlActivity cancel = contractDetail(menu, R.id.cancelAppointment);
        assertEquals("取消预约", ((TextView) cancel.findViewById(R.id.btn)).getText().toString());
        taps(cancel, "取消预约", "OK");
        assertEquals("购回预约已取消", AppHosts.message(cancel));
    }

    /** 购回预约's date picker starts at tomorrow (its default); today, picked, is lifted to tomorrow. */
    @Test
    public void ttlRepurchaseDateStartsTomorrow() throws Exception {
        TtlActivity booking = contractDetail(ttlMenu(), R.id.repurchase);
        assertEquals(day(1), pick(booking, 0));
    }

    /**
     * 预留金额 offers the Shanghai account; with no amount its submit stays off; an amount kept from today for a
     * month shows again, with 删除, when the page opens anew.
     */
    @Test
    public void ttlRetainedFunds() throws Exception {
        TtlActivity menu = ttlMenu();
        TtlActivity page = next(menu, menu.findViewById(R.id.setRestoreMoney));
        TtlSetRestoreMoneyFragment form = (TtlSetRestoreMoneyFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> form.restoreItems != null);
        assertEquals("上海A A100000001", form.accountSpinner.getSelectedItem().toString());
        assertFalse(page.findViewById(R.id.order).isEnabled());
        form.amountEdit.getInputEdit().setText("5000");
        assertTrue(page.findViewById(R.id.order).isEnabled());
        taps(page, "下单", "OK");
        assertEquals("预留金额设置成功", AppHosts.message(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TtlActivity again = next(menu, menu.findViewById(R.id.setRestoreMoney));
        TtlSetRestoreMoneyFragment kept = (TtlSetRestoreMoneyFragment) again.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> kept.restoreItems != null);
        assertEquals("5000.00", kept.amountEdit.getText().toString());
        assertEquals("删除", ((TextView) again.findViewById(R.id.menu)).getText().toString());
    }

    /**
     * 委托代理权限 shows the Shanghai account's agreement unsigned with the tips; tapping it opens the signing of the
     * agreement's text.
     */
    @Test
    public void ttlProxyRightsOpenTheAgreement() throws Exception {
        TtlActivity menu = ttlMenu();
        TtlActivity page = next(menu, menu.findViewById(R.id.setProxyRights));
        TextView tips = page.findViewById(R.id.tips);
        await(() -> tips.getText().length() > 0);
        RecyclerView accounts = rows(page, R.id.rclView, 0);
        assertEquals("未签署", text(accounts.getChildAt(0), R.id.statusDescTv));
        accounts.getChildAt(0).performClick();
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent sign = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CommonSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("天天利委托代理协议", ((TradeTip) sign.getParcelableArrayListExtra("signlist").get(0)).title);
        assertEquals("委托代理协议签署成功", accept(Robolectric.buildActivity(CommonSignActivity.class, sign).setup().get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TtlActivity again = next(menu, menu.findViewById(R.id.setProxyRights));
        await(() -> ((TextView) again.findViewById(R.id.tips)).getText().length() > 0);
        assertEquals("已签署", text(rows(again, R.id.rclView, 0).getChildAt(0), R.id.statusDescTv));
    }

    /** Accepts the notice that the signing screen shows and returns the message its signing answers. */
    private static String accept(FragmentActivity signing) throws InterruptedException {
        await(() -> signing.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RightStepSignFragment);
        ((RightStepSignFragment) signing.getSupportFragmentManager().findFragmentById(R.id.container)).confirmSign();
        return AppHosts.message(signing);
    }

    /**
     * 权限管理 lists the 天天利 right of the Shanghai account, off; its switch opens that right's setting page,
     * whose notice accepted opens the right, so the switch shows on.
     */
    @Test
    public void ttlRightsOpenTheRightSetting() throws Exception {
        TtlActivity menu = ttlMenu();
        TtlActivity page = next(menu, menu.findViewById(R.id.rights));
        RecyclerView rights = rows(page, R.id.rightsListView, 0);
        ToggleButton toggle = rights.getChildAt(0).findViewById(R.id.openTb);
        assertFalse(toggle.isChecked());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        toggle.performClick();
        Intent setting = shadowOf(page).getNextStartedActivity();
        assertEquals(TradeRightSetActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("tc_mfuncno=1400&tc_sfuncno=1708&secuid=A100000001&market=1",
            ((RightInfo) setting.getSerializableExtra("rightInfo")).showFunc);
        assertEquals("天天利业务权限已开通", accept(Robolectric.buildActivity(TradeRightSetActivity.class, setting).setup().get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TtlActivity again = next(menu, menu.findViewById(R.id.rights));
        assertTrue(((ToggleButton) rows(again, R.id.rightsListView, 0).getChildAt(0).findViewById(R.id.openTb)).isChecked());
    }

    /**
     * The 金自来 product opens its buy form with the days left and the most that can be bought; an
     * amount beyond the cash is refused, a whole one is placed and shows in the menu's contracts held.
     */
    @Test
    public void jzlBuyAndItsContract() throws Exception {
        JzlActivity main = open(JzlActivity.class, "main");
        RecyclerView products = rows(main, R.id.listView, 1);
        assertEquals("金自来28天", text(products.getChildAt(1), R.id.nameTv));
        JzlActivity buy = next(JzlActivity.class, main, products.getChildAt(1));
        TextView max = buy.findViewById(R.id.maxAmountTv);
        await(() -> max.getText().toString().length() > "最大可买 ".length());
        assertEquals("最大可买 200000", max.getText().toString());
        assertEquals("20", ((TextView) buy.findViewById(R.id.flexibleValue)).getText().toString());
        PlusMinusEdit amount = buy.findViewById(R.id.orderAmount);
        amount.getInputEdit().setText("300000");
        taps(buy, "买入", "确认买入");
        assertEquals("可用资金不足", AppHosts.message(buy));
        amount.getInputEdit().setText("50000");
        taps(buy, "买入", "确认买入");
        assertEquals("委托已提交，序号70001", AppHosts.message(buy));

        products.getChildAt(0).findViewById(R.id.menuRootView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView held = rows(next(JzlActivity.class, main, main.findViewById(R.id.existsContractQuery)), R.id.rcvView, 0);
        assertEquals(2, held.getAdapter().getItemCount());
        assertEquals("50000.00", text(held.getChildAt(1), R.id.matchAmtTv));
    }

    /** The 金自来 menu, opened from the product list's title row by its word; its entries show by name. */
    private static JzlActivity jzlMenu() throws InterruptedException {
        JzlActivity main = open(JzlActivity.class, "main");
        rows(main, R.id.listView, 1);
        Screens.tap(main, "金自来功能");
        Screens.row(main, "质押率查询");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The screen that the 金自来 menu entry opens. */
    private static JzlActivity jzlPage(JzlActivity menu, int entry) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(JzlActivity.class, menu, menu.findViewById(entry));
    }

    /** The detail that the first row of the list opened by the menu entry shows, with its quantity typed. */
    private static JzlActivity jzlDetail(JzlActivity menu, int entry, String quantity) throws InterruptedException {
        JzlActivity list = jzlPage(menu, entry);
        JzlActivity detail = next(JzlActivity.class, list, rows(list, R.id.rcvView, 0).getChildAt(0));
        if (quantity != null) ((TextView) detail.findViewById(R.id.input)).setText(quantity);
        return detail;
    }

    /**
     * 提前赎回 lists the 金自来 contract with what can be redeemed; a quantity off the buy unit is refused, a whole
     * one is redeemed and shows in today's orders.
     */
    @Test
    public void jzlPreRedeemAndTheOrderQuery() throws Exception {
        JzlActivity menu = jzlMenu();
        JzlActivity detail = jzlDetail(menu, R.id.preRedeemContracts, "1500");
        assertTrue(detail.findViewById(R.id.confirm).isEnabled());
        taps(detail, "确认", "OK");
        assertEquals("提前赎回数量须为1000的整数倍", AppHosts.message(detail));
        ((TextView) detail.findViewById(R.id.input)).setText("10000");
        taps(detail, "确认", "OK");
        assertEquals("委托申请已提交，序号为70001。", AppHosts.message(detail));
        RecyclerView orders = rows(jzlPage(menu, R.id.orderQuery), R.id.rcvView, 0);
        assertEquals("提前赎回", text(orders.getChildAt(0), R.id.bsFlagTv));
        assertEquals("10000.00", text(orders.getChildAt(0), R.id.cjje));
    }

    /**
     * 购回预约 books part of the contract, 预约查询 lists the booking, 取消预约 cancels it; 数量调整 refuses a renewal
     * beyond the contract.
     */
    @Test
    public void jzlRepurchaseBookingCancelledAndQuantityAdjusted() throws Exception {
        JzlActivity menu = jzlMenu();
        JzlActivity booking = jzlDetail(menu, R.id.repurchase, "10000");
        taps(booking, "确认", "OK");
        assertEquals("委托申请已提交，序号为70001。", AppHosts.message(booking));
        RecyclerView booked = rows(jzlPage(menu, R.id.appointmentQuery), R.id.rcvView, 0);
        assertEquals("10000.00", text(booked.getChildAt(0), R.id.matchQtyTv));
        JzlActivity cancel = jzlDetail(menu, R.id.cancelAppointment, null);
        taps(cancel, "确认", "OK");
        assertEquals("预约已取消", AppHosts.message(cancel));
        JzlActivity adjust = jzlDetail(menu, R.id.quantityAdjusted, "40000");
        taps(adjust, "确认", "OK");
        assertEquals("调整数量不能超过合约数量30000", AppHosts.message(adjust));
    }

    /** 购回预约's date picker goes no later than tomorrow (its default); today, picked, is kept. */
    @Test
    public void jzlRepurchaseKeepsAnEarlierDatePicked() throws Exception {
        JzlActivity booking = jzlDetail(jzlMenu(), R.id.repurchase, null);
        assertEquals(day(1), text(booking.getWindow().getDecorView(), R.id.time));
        assertEquals(day(0), pick(booking, 0));
    }

    /**
     * 质押率查询 lists the pledge rates of the bonds; 权限 lists the 金自来 right, whose switch opens its setting page,
     * where accepting the notice opens the right.
     */
    @Test
    public void jzlPledgeRatesAndRights() throws Exception {
        JzlActivity menu = jzlMenu();
        RecyclerView rates = rows(jzlPage(menu, R.id.mortgageRateQuery), R.id.rcvView, 0);
        assertEquals("019547", text(rates.getChildAt(0), R.id.stkcode));
        assertEquals("0.98", text(rates.getChildAt(0), R.id.rate));
        JzlActivity page = jzlPage(menu, R.id.permission);
        RecyclerView rights = rows(page, R.id.rightsListView, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rights.getChildAt(0).findViewById(R.id.openTb).performClick();
        Intent setting = shadowOf(page).getNextStartedActivity();
        assertEquals("tc_mfuncno=1400&tc_sfuncno=1732&secuid=A100000001&market=1",
            ((RightInfo) setting.getSerializableExtra("rightInfo")).showFunc);
        assertEquals("金自来业务权限已开通", accept(Robolectric.buildActivity(TradeRightSetActivity.class, setting).setup().get()));
    }

    /** 天天利's and 金自来's 业务介绍 (the title bar's menu) show their business texts (1400/1715). */
    @Test
    public void businessIntroductionsShowTheirTexts() throws Exception {
        TtlActivity ttl = open(TtlActivity.class, "main");
        Screens.row(Screens.open(cn.com.ralvilix.trade.activity.CommonActivity.class, Screens.tap(ttl, "业务介绍")), "天天利业务介绍");
        JzlActivity jzl = open(JzlActivity.class, "main");
        Screens.row(Screens.open(cn.com.ralvilix.trade.activity.CommonActivity.class, Screens.tap(jzl, "业务介绍")), "金自来业务介绍");
    }
}
