package cn.com.ralvilix.trade;

import static gateway.AppHosts.await;
import static gateway.AppHosts.keyIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.modifypassword.ModifyTradePasswordFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransferFragment;
import cn.com.ralvilix.trade.activity.CommonOtherQueryActivity;
import cn.com.ralvilix.trade.activity.TradePageActivity;
import cn.com.ralvilix.trade.orderquery.BargainQueryFragment;
import cn.com.ralvilix.trade.orderquery.OrderQueryFragment;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import com.talvirex.net.ErrorKind;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import java.util.Calendar;

/**
 * Trade screens (buy, sell, orders, password change, transfer) as the trade menu
 * opens them, against the gateway stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class TradeScreensTest {
    private static Gateway gateway;

    /** Stands in for the order host activity (TradeOrderActivity): it hears a finished order. */
    public static class Host extends FragmentActivity implements TradeOrderFragment.InteractionListener {
        int completed;

        public void onStockPickRequested() { }

        public void onOrderCompleted() { completed++; }
    }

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


    /** The trade login screen's request; returns the refusal, or null once the account is open. */
    private static String login(String accountNo, String password) throws InterruptedException {
        final String[] got = new String[1];
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = String.valueOf(result); }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { ok[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", accountNo, password, "", "", false, "", true, "");
        await(() -> got[0] != null || ok[0]);
        return got[0];
    }

    private static <F extends Fragment> F show(FragmentActivity host, F fragment) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The text of the message dialog the screen shows last, or null. */
    private static String message(FragmentActivity host) {
        String text = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) text = f.getArguments().getString("TEXT");
        }
        return text;
    }

    /** The text of the toast the screen shows last (its own toast view's large title). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.titleLarge)).getText().toString();
    }

    /** The available money the order screen showed with the stock's account reply. */
    private static String funds;

    /** Picks the stock on the order screen, waits for its account reply, enters price and quantity and confirms. */
    private static String order(FragmentActivity host, TradeBuySellFragment screen, String code, String price, String qty)
            throws InterruptedException {
        screen.setStock(code, null);
        await(() -> ((TradeOrderPresenter) screen.presenter).accountData != null);
        funds = ((android.widget.TextView) screen.getView().findViewById(R.id.maxHintL)).getText().toString();
        screen.priceEdit.setText(price);
        screen.quantityEdit.setText(qty);
        tap(screen.getView().findViewById(R.id.order));
        Screens.tap(host, screen instanceof TradeSellFragment ? "确认卖出" : "确认买入"); // the confirm dialog's
        // The order number comes in a message; a refusal shows under the amount row.
        android.widget.TextView refusal = screen.getView().findViewById(R.id.maxAmountErrorTv);
        await(() -> message(host) != null || refusal.getText().length() > 0);
        return message(host) != null ? message(host) : refusal.getText().toString();
    }

    /** A buy below the price limit refused, one listed; a sell refused. */
    @Test
    public void buyScreenPlacesAnOrderThatTheOrderQueryListsAndSellScreenRefusesMoreThanTheHolding() throws Exception {
        assertNull(login("10880001", "123456"));
        Host below = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("委托价格超出涨跌停限制", order(below, show(below, new TradeBuyFragment()), "600000", "1.00", "100"));
        assertTrue(funds, funds.matches(below.getString(R.string.fundAvl) + " [0-9.]+"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TradeBuyFragment buy = show(host, new TradeBuyFragment());
        String bought = order(host, buy, "600000", "9.00", "100");
        assertTrue(bought, bought.startsWith("委托申请已提交，序号为"));
        // The order query screen lists it among today's orders.
        FragmentActivity queryHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(queryHost, new OrderQueryFragment());
        androidx.recyclerview.widget.RecyclerView orders = queryHost.findViewById(R.id.rcvView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);

        Host sellHost = Robolectric.buildActivity(Host.class).setup().get();
        TradeSellFragment sell = show(sellHost, new TradeSellFragment());
        assertEquals("可卖股份不足", order(sellHost, sell, "600000", "9.00", "100000"));
    }

    /** 卖's 我的持仓 lists the holdings; the one picked fills the sell screen with the most that can be sold. */
    @Test
    public void sellScreenPicksAHoldingAndShowsTheMostThatCanBeSold() throws Exception {
        assertNull(login("10880001", "123456"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.trade.activity.TradeOrderActivity.class)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("TradeOrderType", 0).putExtra("BsFlag", 1);
        FragmentActivity screen = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.TradeOrderActivity.class, intent)
                .setup().get();
        tap(screen.findViewById(R.id.stocksLink));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        FragmentActivity picker = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.HoldingStockSelectActivity.class,
                pick).setup().get();
        tap(shown(picker.findViewById(R.id.listView), 2).getChildAt(0));
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        android.widget.TextView most = screen.findViewById(R.id.maxHintR);
        await(() -> most.getText().toString().startsWith("最大可卖 1"));
    }

    /** The trade menu's 科创板盘后定价交易 (TradeOrderActivity on its buy tab): a buy of the STAR stock 688981. */
    private static String afterHoursBuy(String qty) throws InterruptedException {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment menu = new Fragment();
        home.getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
        new TradeMenuClickHandler(menu).onMenuClick("String", null);
        FragmentActivity screen = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.TradeOrderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return order(screen, (KcbAhBuyFragment) screen.getSupportFragmentManager().findFragmentById(R.id.orderFrame),
                "688981", "94.18", qty);
    }

    /** The after-hours fixed-price buy is placed for an account with the STAR right and refused for one without. */
    @Test
    public void starAfterHoursBuyNeedsTheStarRight() throws Exception {
        assertNull(login("10880001", "123456"));
        assertEquals("股东账户A100000001未开通科创板股票交易权限", afterHoursBuy("200"));
        AccountManager.clearAll();
        assertNull(login("10880002", "654321"));
        String placed = afterHoursBuy("200");
        assertTrue(placed, placed.startsWith("委托申请已提交，序号为"));
    }

    /** The trade password. */
    @Test
    public void passwordScreenChangesTheTradePasswordOnceTheConfirmationMatches() throws Exception {
        assertNull(login("10880002", "654321"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(host, new ModifyTradePasswordFragment());
        EditText old = host.findViewById(R.id.oldPassword), fresh = host.findViewById(R.id.newPassword),
                again = host.findViewById(R.id.confirmPassword);
        View confirm = host.findViewById(R.id.confirm);
        keyIn(old, "654321");
        keyIn(fresh, "112233");
        keyIn(again, "112234");
        assertFalse(confirm.isEnabled());
        assertEquals("两次输入的新密码不一致", ((android.widget.TextView) host.findViewById(R.id.tip)).getText().toString());

        keyIn(again, "112233");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(() -> "密码修改成功".equals(toast()));
        assertTrue(host.isFinishing());
        AccountManager.clearAll();
        assertNull(login("10880002", "112233"));
    }
    /** 转入证券 on the transfer form, and 确认 on its confirmation, as the user taps them. */
    private static void transfer(FragmentActivity host) throws InterruptedException {
        Screens.tap(host, "转入证券");
        Screens.row(host, host.getString(R.string.transConfirm));
        Screens.tap(host, "确认");
    }

    /** Bank to broker. */
    @Test
    public void transferScreenMovesMoneyFromTheBankAndRefusesAWrongBankPassword() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YZTransferFragment screen = new YZTransferFragment();
        Bundle args = new Bundle();
        args.putInt("transType", 0);
        screen.setArguments(args);
        show(host, screen);
        android.widget.Spinner banks = host.findViewById(R.id.bankSp);
        EditText bankPassword = host.findViewById(R.id.bankPassEt);
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);
        ((EditText) host.findViewById(R.id.moneyEt)).setText("1000");
        keyIn(bankPassword, "000000");
        transfer(host);
        await(() -> message(host) != null);
        assertEquals("银行密码错误", message(host));

        keyIn(bankPassword, "111111");
        transfer(host);
        String tip = host.getString(R.string.transOrderedTip);
        await(() -> message(host).startsWith(tip));
    }

    /** 交易 › 资金划转 › 银证转账 › 证券转银行: 100 yuan go to the bank with the fund password. */
    @Test
    public void securitiesToBankSendsMoneyToTheBank() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity page = (FragmentActivity) Screens.go(Screens.tradeTab(), "资金划转", "银证转账", "证券转银行");
        View form = Screens.row(page, "转入银行").getRootView();
        Screens.row(page, page.getString(R.string.fundPwd)); // the bank is in (1400/113): its password's label shows
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.trade.moneytransfer.ZYTransferFragment) form = f.getView();
        }
        keyIn(form.findViewById(R.id.moneyEt), "100");
        keyIn(form.findViewById(R.id.moneyPassEt), "123456");
        Screens.tap(page, "转入银行");
        Screens.tap(page, page.getString(R.string.confirm));
        // The page's message (shown by the transfer page inside the screen).
        android.widget.TextView said[] = new android.widget.TextView[1];
        AppHosts.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && (said[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.contentTv)) != null
                && said[0].getText().toString().startsWith(page.getString(R.string.transOrderedTip)));
        assertTrue(String.valueOf(said[0] == null ? null : said[0].getText()),
                said[0] != null && said[0].getText().toString().startsWith(page.getString(R.string.transOrderedTip)));
    }

    /** 场内资产 lists the holdings under the cash summary; a holding's sell opens the order screen for it. */
    @Test
    public void myAssetsListsTheHoldingsAndTheirSellOpensTheOrderScreenForThatStock() throws Exception {
        assertNull(login("10880001", "123456"));
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.MyAssetsActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        FragmentActivity screen = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.MyAssetsActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The cash summary, the column header and the two holdings of positions.tsv.
        await(() -> list.getAdapter().getItemCount() == 4);
        View row = shown(list, 3).getChildAt(2);
        row.findViewById(R.id.positionBar).performClick();
        row.findViewById(R.id.sell).performClick();
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.trade.activity.TradeOrderActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("BsFlag", -1));
        assertEquals("600000", next.getStringExtra("StockCode"));
    }

    /** The trade page of the common account that the menu's launcher starts, with one extra. */
    private static FragmentActivity open(Class<? extends FragmentActivity> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        if (key != null) intent.putExtra(key, value);
        FragmentActivity page = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static Fragment content(FragmentActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps an entry once the screen has laid it out with a height. */
    private static void tap(View entry) throws InterruptedException {
        await(() -> entry.getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        entry.performClick();
    }

    /** The list once the screen has made at least {@code rows} of its rows. */
    private static RecyclerView shown(RecyclerView list, int rows) throws InterruptedException {
        await(() -> list.getChildCount() >= rows && list.getChildAt(0).getHeight() > 0);
        return list;
    }

    /** The rows the page's list shows once its reply is in. */
    private static int rows(FragmentActivity page, int minimum) throws InterruptedException {
        RecyclerView list = content(page).getView().findViewById(R.id.rcvView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= minimum);
        return list.getAdapter().getItemCount();
    }

    /** 撤单 lists the open buys, not the filled ones; 全部撤单 confirmed cancels it, and its OK reloads an empty list. */
    @Test
    public void cancelPageCancelsTheOpenOrderAfterItsConfirm() throws Exception {
        assertNull(login("10880001", "123456"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        order(host, show(host, new TradeBuyFragment()), "600000", "7.50", "100");
        FragmentActivity page = open(TradePageActivity.class, "pageType", "common_cancel");
        AbsCancelOrderFragment screen = (AbsCancelOrderFragment) content(page);
        RecyclerView list = screen.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getItemCount() >= 1);
        Screens.tap(page, page.getString(R.string.order_cancel_all));
        Screens.row(page, page.getString(R.string.cancel_confirm));
        Screens.tap(page, "OK");
        await(() -> page.getString(R.string.cancelOrdered).equals(message(page)));
        Screens.tap(page, "OK"); // the message's OK
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** 委托查询 lists today's orders; its 成交查询 tab lists the trades of the filled ones. */
    @Test
    public void orderQueryPageListsTheOrdersAndItsTradeTabTheFilledOnes() throws Exception {
        assertNull(login("10880001", "123456"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        order(host, show(host, new TradeBuyFragment()), "600000", "9.00", "100");
        order(host, show(host, new TradeBuyFragment()), "600000", "7.60", "100");
        TradePageActivity page = (TradePageActivity) open(TradePageActivity.class, "pageType", "common_orderQuery");
        int orders = rows(page, 2);
        page.onTitleTabSelected(1, 1);
        assertTrue(content(page) instanceof BargainQueryFragment);
        int trades = rows(page, 1);
        assertTrue(trades >= 1 && trades < orders);
    }

    /** After a turn of the phone, 委托查询's page keeps the 成交查询 tab it was switched to. */
    @Test
    public void orderQueryPageKeepsItsTradeTabWhenTheScreenTurns() throws Exception {
        assertNull(login("10880001", "123456"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradePageActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("pageType", "common_orderQuery");
        org.robolectric.android.controller.ActivityController<TradePageActivity> controller =
                Robolectric.buildActivity(TradePageActivity.class, intent).setup();
        content(controller.get());
        controller.get().onTitleTabSelected(1, 1);
        assertTrue(content(controller.get()) instanceof BargainQueryFragment);
        controller.recreate();
        assertTrue(content(controller.get()) instanceof BargainQueryFragment);
    }

    /** Logs in, buys 100 浦发银行 (filled) and taps a row of 其他查询's menu; returns the launch it makes. */
    private static Intent otherQueryRow(int row) throws InterruptedException {
        assertNull(login("10880001", "123456"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        order(host, show(host, new TradeBuyFragment()), "600000", "9.00", "100");
        FragmentActivity menu = open(CommonOtherQueryActivity.class, "Function", "menu");
        tap(content(menu).getView().findViewById(row));
        return shadowOf(menu).getNextStartedActivity();
    }

    /** 其他查询's 委托汇总 opens the order summary page, one row per stock and direction. */
    @Test
    public void otherQueryMenuOpensTheOrderSummary() throws Exception {
        Intent next = otherQueryRow(R.id.ordergather);
        FragmentActivity page = open(TradePageActivity.class, "pageType", next.getStringExtra("pageType"));
        assertEquals(1, rows(page, 1));
    }

    /** 其他查询's 资金负债 opens the CDR debt page. */
    @Test
    public void otherQueryMenuOpensTheCdrDebtPage() throws Exception {
        Intent next = otherQueryRow(R.id.cdrdebt);
        FragmentActivity page = open(TradePageActivity.class, "pageType", next.getStringExtra("pageType"));
        assertTrue(content(page) instanceof cn.com.ralvilix.trade.orderquery.CDRDebtQueryFragment);
    }

    /** 其他查询's 电子对账单 lists the filled buy with the money it took, for the range chosen. */
    @Test
    public void statementListsTheFilledBuyForTheRangeChosen() throws Exception {
        Intent next = otherQueryRow(R.id.dzd);
        FragmentActivity page = open(CommonOtherQueryActivity.class, "Function", next.getStringExtra("Function"));
        AbsFlexibleFieldQueryFragment screen = (AbsFlexibleFieldQueryFragment) content(page);
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        to.add(Calendar.DATE, 30);
        screen.onDateRangeChanged(from, to);
        assertTrue(rows(page, 1) >= 1);
        RecyclerView list = shown(screen.getView().findViewById(R.id.rcvView), 1);
        assertEquals("证券买入", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.digestNameTv)).getText().toString());
    }

    /** 交易参数设置's default buy price: the level picked from its list is kept and shown on the settings page. */
    @Test
    public void preferencesKeepTheDefaultBuyPricePicked() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity page = open(cn.com.ralvilix.trade.activity.TradePrefActivity.class, null, null);
        tap(page.findViewById(R.id.buyPriceLL));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView levels = page.findViewById(R.id.list);
        levels.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cn.com.ralvilix.model.trade.config.PriceLevel.BUY3, cn.com.ralvilix.model.trade.config.TradeCache.getState().priceType);
        assertEquals("买三价", ((android.widget.TextView) page.findViewById(R.id.buyPriceTv)).getText().toString());
    }

    /** 网络投票 lists a meeting per holding; with no choice voting stays off, 同意 on all is taken for the three proposals. */
    @Test
    public void networkVotingTakesTheVotesOnAMeetingOfAHolding() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity list = (FragmentActivity) Screens.go(Screens.tradeTab(), "网络投票");
        assertEquals(2, rows(list, 2));
        FragmentActivity page = (FragmentActivity) Screens.go(list, "浦发银行");
        Screens.row(page, "同意"); // the meeting's proposals are in: 一键投票 opens nothing before
        View vote = Screens.row(page, "投票");
        assertFalse(vote.isEnabled());
        // 一键投票's dialog: 同意 for all the proposals.
        Screens.go(page, "一键投票", "同意", "确认");
        assertTrue(vote.isEnabled());
        Screens.go(page, "投票", page.getString(android.R.string.ok));
        await(() -> message(page) != null);
        assertTrue(message(page), message(page).contains("成功：3条"));
    }

    /** 一键投票's dialog, left open while the phone turns, still takes 同意 for all the proposals. */
    @Test
    public void networkVotingOneVoteDialogTakesTheVoteAfterTheScreenTurns() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity list = (FragmentActivity) Screens.go(Screens.tradeTab(), "网络投票");
        rows(list, 2);
        org.robolectric.android.controller.ActivityController<cn.com.ralvilix.trade.activity.NetworkVotingActivity> turned =
                Robolectric.buildActivity(cn.com.ralvilix.trade.activity.NetworkVotingActivity.class, Screens.tap(list, "浦发银行")).setup();
        Screens.row(turned.get(), "同意"); // the meeting's proposals are in
        Screens.tap(turned.get(), "一键投票");
        FragmentActivity page = turned.recreate().get();
        await(() -> ((cn.com.ralvilix.trade.networkvoting.NetworkVotingFragment) content(page)).voteItems != null);
        View vote = Screens.row(page, "投票");
        assertFalse(vote.isEnabled());
        Screens.taps(page, "同意", "确认");
        assertTrue(vote.isEnabled());
    }

    /** After a fund purchase the result page shows the product and amount, and the order's timeline from today. */
    @Test
    public void fundPurchaseResultShowsTheOrderAndItsTimeline() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity fundPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        cn.com.ralvilix.trade.fund.FundOrderNavigationKt.gotoWmpBuySuccessActivity(fundPage, "000001", "华夏成长混合",
                "1000元", "12", LoginType.LOGIN_TYPE_COMMON);
        Intent next = shadowOf(fundPage).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(cn.com.ralvilix.trade.fund.FundOrderSuccessActivity.class, next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000元", ((android.widget.TextView) page.findViewById(R.id.amount)).getText().toString());
        RecyclerView timeline = page.findViewById(R.id.rclView);
        await(() -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() == 3);
    }

    /** 其他交易's 要约预受: the held stock's tender offer is shown; more than held is refused, 100 shares are accepted. */
    @Test
    public void tenderOfferAcceptsTheSharesHeldAndRefusesMore() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity page = (FragmentActivity) Screens.go(Screens.tradeTab(), "其他交易", "预约申购");
        EditText code = page.findViewById(R.id.stkCode);
        code.requestFocus();
        keyIn(code, "000858");
        android.widget.TextView max = page.findViewById(R.id.maxDetail), tips = page.findViewById(R.id.tips);
        await(() -> "200".contentEquals(max.getText()));
        assertTrue(tips.getText().toString().contains("申报代码990001"));
        // Its 预约代码 field starts with the offer's code.
        assertEquals("990001", ((cn.com.ralvilix.widget.PlusMinusEdit) page.findViewById(R.id.orderPrice)).getText().toString());
        EditText amount = page.findViewById(R.id.orderAmount);
        amount.setText("300");
        Screens.go(page, "预约申购", page.getString(R.string.otherorder_yypurchase_submit));
        await(() -> "申报数量超过可申报数量".equals(message(page)));
        amount.setText("100");
        Screens.go(page, "预约申购", page.getString(R.string.otherorder_yypurchase_submit));
        String accepted = page.getString(R.string.otherorder_yypurchase_sno);
        await(() -> message(page) != null && message(page).startsWith(accepted));
    }
}
