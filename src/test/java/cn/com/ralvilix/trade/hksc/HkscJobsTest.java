package cn.com.ralvilix.trade.hksc;

import static cn.com.ralvilix.trade.Screens.taps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.HkscVoteRequest;
import cn.com.ralvilix.model.trade.request.StockQueryHandler;
import cn.com.ralvilix.model.trade.request.TargetQuery;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.HkscActivity;
import cn.com.ralvilix.trade.activity.HkscTargetQueryActivity;
import cn.com.ralvilix.trade.activity.TradeOrderActivity;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** HK Stock Connect jobs through the app's presenters and requests against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class HkscJobsTest {
    private final List<Object> heard = new ArrayList<>();

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", !heard.isEmpty());
        return heard.remove(0);
    }

    class Screen implements HkscContract.View2, ModifyPage.ModifyCallback, EnumListRequest.EnumListListener {
        public void showWarning(String warningText) { heard.add(warningText); }
        public void showMarketData(String code, StockHolder holder, int idx) { heard.add(code); heard.add(idx); }
        public void showResults(StockQueryHandler.StockEntry[] list) { heard.add(list); }
        public void clearDisplay() { heard.add("clear"); }
        public void onQueryError(ErrorKind e) { heard.add(e); }
        public void onSubmitError(ErrorKind e) { heard.add(e); }
        public void onInfo(String info) { heard.add(info); }
        public void onReset(String info) { heard.add(info); }
        public void onStockSelected(String code, StockHolder holder, int idx) { heard.add(code); heard.add(idx); }
        public void onItemsLoaded(HkscVoteRequest.VoteBill[] bills) { heard.add(bills); }
        public void onNetworkError(ErrorKind e) { heard.add(e); }
        public void onMessage(String message) { heard.add(message); }
        public void onWarning(String message) { heard.add(message); }
        public void onNoCode() { heard.add("nocode"); }
        public void onData(int flag, String post, List<EnumMap<TradeField, Object>> rows) { heard.add(rows); }
        public void onFail(String errMsg) { heard.add(errMsg); }
        public void onResponse(ErrorKind e) { heard.add(e); }
    }

    /** Declare and vote (the stock's actions and bills) and the eligible stocks, with their errors. */
    @Test
    public void declareVoteAndTargets() throws Exception {
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { heard.add(result); }

            public void onErrorMessage(String msg) { heard.add(msg); }

            public void onPhoneInvalid(String msg) { heard.add(msg); }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { heard.add(info); }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        AccountInfo info = (AccountInfo) next();
        StockHolder sh = info.findSecurity("1");
        Screen screen = new Screen();

        // Declare: a code of the wrong length clears the screen and sends nothing.
        HkscPresenter declare = new HkscPresenter(screen, LoginType.LOGIN_TYPE_COMMON);
        declare.stockList.add(sh);
        assertFalse(declare.selectStock("700", null));
        assertEquals("clear", next());
        assertTrue(declare.selectStock("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(0, next());
        StockQueryHandler.StockEntry[] actions = (StockQueryHandler.StockEntry[]) next();
        assertEquals(2, actions.length);
        assertEquals(StockQueryHandler.BusinessType.H64, actions[0].type);
        assertArrayEquals(new String[] {"HA700001", "HA700002"}, actions[0].codes);
        // The same code again sends no second query.
        assertFalse(declare.selectStock("00700", null));
        // A stock outside the Connect list: the gateway's refusal is shown.
        assertTrue(declare.selectStock("60000", null));
        assertEquals("证券代码60000不是港股通标的", next());

        // Vote: the notices and their bills.
        StockQueryPresenter vote = new StockQueryPresenter(screen, LoginType.LOGIN_TYPE_COMMON);
        vote.stocks.add(sh);
        assertFalse(vote.select("", null));
        assertEquals("nocode", next());
        assertTrue(vote.select("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(0, next());
        HkscVoteRequest.VoteBill[] bills = (HkscVoteRequest.VoteBill[]) next();
        assertEquals("N2026001", bills[0].toString());
        assertEquals(3, bills[0].billNos.length);

        // All eligible stocks, then one that is not eligible.
        new TargetQuery(screen).query(info, null, null, false, 0, 20, "");
        List<?> all = (List<?>) next();
        assertTrue(all.size() >= 2);
        assertEquals("00700", ((EnumMap<?, ?>) all.get(0)).get(TradeField.CODE));
        new TargetQuery(screen).queryStock(info, "600000");
        assertEquals(0, ((List<?>) next()).size());
    }

    /** Declare: a code looked up before its holder is known is looked up again, by market, once picked with the holder. */
    @Test
    public void declareTheSameCodeAgainWithItsHolder() throws Exception {
        AccountInfo info = login();
        HkscPresenter declare = new HkscPresenter(new Screen(), LoginType.LOGIN_TYPE_COMMON);
        assertTrue(declare.selectStock("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(-1, next());
        assertEquals(0, ((StockQueryHandler.StockEntry[]) next()).length);
        StockHolder sh = info.findSecurity("1");
        declare.stockList.add(sh);
        assertTrue(declare.selectStock("00700", sh));
        assertEquals(2, ((StockQueryHandler.StockEntry[]) next()).length);
    }

    /** Vote: a code looked up before its holder is known is looked up again, for its bills, once picked with the holder. */
    @Test
    public void voteOnTheSameCodeAgainWithItsHolder() throws Exception {
        AccountInfo info = login();
        StockQueryPresenter vote = new StockQueryPresenter(new Screen(), LoginType.LOGIN_TYPE_COMMON);
        assertTrue(vote.select("00700", null));
        assertEquals("腾讯控股", next());
        assertEquals(-1, next());
        assertEquals(0, ((HkscVoteRequest.VoteBill[]) next()).length);
        StockHolder sh = info.findSecurity("1");
        vote.stocks.add(sh);
        assertTrue(vote.select("00700", sh));
        assertEquals("N2026001", ((HkscVoteRequest.VoteBill[]) next())[0].toString());
    }

    private static AccountInfo login() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        return AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    private static String message(androidx.fragment.app.FragmentActivity screen) {
        String text = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.interactive.MessageDialogFragment) text = f.getArguments().getString("TEXT");
        }
        return text;
    }


    private static android.content.Intent page(Class<?> screen, LoginType type) {
        return new android.content.Intent(RuntimeEnvironment.getApplication(), screen).putExtra("loginType", type);
    }

    /**
     * The Connect menu (HkscActivity's MainFragment) shows its entries by name and opens the buy order page and
     * the cancel page; 标的证券查询 lists the eligible stocks; 其他公司行为申报 offers the account's Connect
     * holder (from its holder list, 1400/1545); 港股通默认账户设置 lists the Connect market with its main holder.
     */
    @Test
    public void connectMenuOpensItsPages() throws Exception {
        login();
        HkscActivity menu = cn.com.ralvilix.trade.Screens.open(HkscActivity.class, page(HkscActivity.class, LoginType.LOGIN_TYPE_COMMON));
        android.content.Intent next = cn.com.ralvilix.trade.Screens.tap(menu, "买入");
        assertEquals(TradeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("TradeOrderType", 0));
        next = cn.com.ralvilix.trade.Screens.tap(menu, "撤单");
        assertEquals(HkscPage.CancelOrder, next.getSerializableExtra("HkscFunction"));

        next = cn.com.ralvilix.trade.Screens.tap(menu, "港股通标的查询");
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.open(HkscTargetQueryActivity.class, next), "腾讯控股");
        next = cn.com.ralvilix.trade.Screens.tap(menu, "其他公司行为申报");
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.open(HkscActivity.class, next), "沪港通 A100000001");
        next = cn.com.ralvilix.trade.Screens.tap(menu, "港股通默认账户设置");
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.open(
            cn.com.ralvilix.trade.activity.SimpleTradeActivity.class, next), "A100000001");
    }

    /**
     * The Connect buy page (TradeOrderActivity, order type 4) shows the most the cash buys at the
     * reference rate; a buy at the quote fills, one below it stays open and the cancel page cancels it; the order
     * query and the exchange rates list them; a buy that is not a board lot is refused.
     */
    @Test
    public void connectBuyCancelAndQueries() throws Exception {
        AccountInfo info = login();
        android.content.Intent intent = page(TradeOrderActivity.class, LoginType.LOGIN_TYPE_COMMON)
                .putExtra("TradeOrderType", 4).putExtra("BsFlag", 0).putExtra("StockCode", "00700");
        TradeOrderActivity screen = org.robolectric.Robolectric.buildActivity(TradeOrderActivity.class, intent).setup().get();
        android.widget.TextView max = screen.findViewById(R.id.maxHintR);
        // 200000 yuan at 386.6 HKD and 0.938 yuan a dollar: 551 shares, 500 in lots of 100.
        AppHosts.await(() -> max.getText().toString().endsWith(" 500"));
        HkscBuyFragment buy = (HkscBuyFragment) screen.getSupportFragmentManager().findFragmentById(R.id.orderFrame);
        cn.com.ralvilix.widget.PlusMinusEdit price = screen.findViewById(R.id.price);
        assertEquals("386.600", price.getText().toString());
        buy.quantityEdit.setText("150");
        taps(screen, "买入", "确认买入");
        android.widget.TextView refusal = screen.findViewById(R.id.maxAmountErrorTv);
        AppHosts.await(() -> refusal.getText().toString().equals("委托数量须为每手100股的整数倍"));
        buy.quantityEdit.setText("100");
        taps(screen, "买入", "确认买入");
        String first = AppHosts.message(screen);
        assertTrue(first, first.startsWith("委托申请已提交"));
        price.setText("380.000");
        taps(screen, "买入", "确认买入");
        String second = AppHosts.message(screen);
        assertTrue(second, second.startsWith("委托申请已提交") && !second.equals(first));

        HkscActivity cancel = org.robolectric.Robolectric.buildActivity(HkscActivity.class,
                page(HkscActivity.class, LoginType.LOGIN_TYPE_COMMON).putExtra("HkscFunction", HkscPage.CancelOrder)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = cancel.findViewById(R.id.listView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        taps(cancel, "全撤", cancel.getString(android.R.string.ok));
        AppHosts.await(() -> message(cancel) != null);
        assertEquals(cancel.getString(R.string.cancelOrdered), message(cancel));

        new cn.com.ralvilix.model.trade.request.OrderHistoryQuery(new Screen()).query(info, java.util.Calendar.getInstance(),
                java.util.Calendar.getInstance(), false, 0, 10, "");
        List<?> orders = (List<?>) next();
        assertEquals(2, orders.size());
        assertEquals("已撤", ((EnumMap<?, ?>) orders.get(0)).get(TradeField.ORDERSTATUSDESC));
        assertEquals("已成", ((EnumMap<?, ?>) orders.get(1)).get(TradeField.ORDERSTATUSDESC));
        new cn.com.ralvilix.model.trade.request.BargainQuery(new Screen()).query(info, java.util.Calendar.getInstance(),
                java.util.Calendar.getInstance(), false, 0, 10, "");
        List<?> trades = (List<?>) next();
        assertEquals(1, trades.size());
        assertEquals("38660.00", ((EnumMap<?, ?>) trades.get(0)).get(TradeField.MATCHAMT));
        new cn.com.ralvilix.model.trade.request.ExchangeQuery(new Screen()).query(info, null, null, false, 0, 10, "");
        assertEquals("0.9380", ((EnumMap<?, ?>) ((List<?>) next()).get(0)).get(TradeField.BUYRATE));
    }

    /** Odd lots: the odd-lot sell page (the menu's 零股, BsFlag 2) offers the part of the 350 shares below a lot, and sells it. */
    @Test
    public void oddLotSellTakesWhatIsBelowALot() throws Exception {
        login();
        android.content.Intent intent = page(TradeOrderActivity.class, LoginType.LOGIN_TYPE_COMMON)
                .putExtra("TradeOrderType", 4).putExtra("BsFlag", 2).putExtra("StockCode", "00700");
        TradeOrderActivity screen = org.robolectric.Robolectric.buildActivity(TradeOrderActivity.class, intent).setup().get();
        android.widget.TextView max = screen.findViewById(R.id.maxHintL);
        AppHosts.await(() -> max.getText().toString().endsWith(" 50"));
        HkscSellFractionFragment sell = (HkscSellFractionFragment) screen.getSupportFragmentManager().findFragmentById(R.id.orderFrame);
        assertEquals("50", sell.quantityEdit.getText().toString());
        taps(screen, "零股卖出", "确认卖出");
        AppHosts.await(() -> message(screen) != null);
        assertTrue(message(screen), message(screen).startsWith("委托申请已提交"));
    }

    /**
     * 交易权限设置 shows which rights are open; its 查询 lists the open one with its holder; the closed 深港通's
     * switch opens its setting, whose risk disclosure accepted and signed opens the right, so the switch shows on.
     */
    @Test
    public void connectRightsAndTheirQuery() throws Exception {
        login();
        HkscActivity menu = cn.com.ralvilix.trade.Screens.open(HkscActivity.class, page(HkscActivity.class, LoginType.LOGIN_TYPE_COMMON));
        HkscActivity rights = cn.com.ralvilix.trade.Screens.open(HkscActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "交易权限设置"));
        HkscActivity query = cn.com.ralvilix.trade.Screens.open(HkscActivity.class, cn.com.ralvilix.trade.Screens.tap(rights, "查询"));
        cn.com.ralvilix.trade.Screens.row(query, "A100000001");
        android.app.Activity set = cn.com.ralvilix.trade.Screens.open(cn.com.ralvilix.trade.rightset.TradeRightSetActivity.class,
            cn.com.ralvilix.trade.Screens.tap(rights, "OFF"));
        cn.com.ralvilix.trade.Screens.tap(set, "我已阅读并知晓上述风险");
        cn.com.ralvilix.trade.Screens.tap(set, "我接受");
        cn.com.ralvilix.trade.Screens.row(set, "深港通交易风险揭示书签署成功");
        cn.com.ralvilix.trade.Screens.tap(set, "OK");
        cn.com.ralvilix.trade.Screens.row(set, "深港通交易权限已开通");
        cn.com.ralvilix.trade.Screens.tap(set, "OK");
        assertTrue(set.isFinishing());
        HkscActivity again = cn.com.ralvilix.trade.Screens.open(HkscActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "交易权限设置"));
        AppHosts.await(() -> !cn.com.ralvilix.trade.Screens.shows(again, "OFF") && cn.com.ralvilix.trade.Screens.shows(again, "深港通交易权限"));
    }

    /** The default-holder page (the menu's 默认股东设置) marks the main Shanghai Connect holder; choosing it again is told, another becomes main. */
    @Test
    public void defaultConnectHolder() throws Exception {
        login();
        HkscActivity menu = org.robolectric.Robolectric.buildActivity(HkscActivity.class,
                page(HkscActivity.class, LoginType.LOGIN_TYPE_COMMON)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        menu.findViewById(R.id.defaultAccountSetting).performClick();
        androidx.fragment.app.FragmentActivity screen = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.SimpleTradeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        PreferenceAdapter holders = (PreferenceAdapter) ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.list)).getAdapter();
        AppHosts.await(() -> holders.hgtStocks.size() == 2);
        assertTrue(holders.hgtStocks.get(0).isDisabled());
        taps(screen, "OFF", "当前主股东"); // 沪港通's switch lists its holders
        assertEquals("[A100000001]已是主股东", AppHosts.message(screen));
        taps(screen, "设置");
        cn.com.ralvilix.trade.Screens.row(screen, "是否将[A100000091]设置为主股东");
        taps(screen, screen.getString(android.R.string.ok));
        // The main holder is listed first.
        AppHosts.await(() -> holders.hgtStocks.size() == 2 && holders.hgtStocks.get(0).secuid.equals("A100000091"));
        assertTrue(holders.hgtStocks.get(0).isDisabled());
        assertFalse(holders.hgtStocks.get(1).isDisabled());
    }

    /** The page the Connect menu's item opens (another HkscActivity or a TradePageActivity). */
    private static androidx.fragment.app.FragmentActivity open(HkscActivity menu, int item) throws Exception {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        menu.findViewById(item).performClick();
        android.content.Intent next = shadowOf(menu).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<androidx.fragment.app.FragmentActivity> type = (Class<androidx.fragment.app.FragmentActivity>) Class.forName(
                next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, next).setup().get();
    }

    private static java.util.Calendar day(int date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(2026, java.util.Calendar.DECEMBER, date);
        return c;
    }

    /** A query page's list; a dated one asked again for 1 to 15 December 2026, as its date tabs ask. */
    private static androidx.recyclerview.widget.RecyclerView rows(androidx.fragment.app.FragmentActivity page, boolean dated) {
        androidx.fragment.app.Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.container);
        if (dated) ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) f).onDateRangeChanged(day(1), day(15));
        return f.getView().findViewById(R.id.rcvView);
    }

    private static int count(androidx.recyclerview.widget.RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String column(androidx.recyclerview.widget.RecyclerView list, int row, String name) {
        for (Object o : ((cn.com.ralvilix.trade.query.GroupedItemsAdapter) list.getAdapter()).getGroup(row)) {
            cn.com.ralvilix.model.trade.data.ColumnInfo c = (cn.com.ralvilix.model.trade.data.ColumnInfo) o;
            if (c.fieldName.equals(name)) return c.columnValue;
        }
        return null;
    }

    /**
     * The Connect menu's queries: the statement and delivery notes of the account's Connect trades (the buys of 10
     * and 14 December, in yuan at the buying rate), the one not settled yet, this month's portfolio fee, the revolving
     * funds and quotas of both markets, the price steps, the calendar and a stock's notices; 成交查询 over a month
     * lists the buys of 10 and 14 December.
     */
    @Test
    public void connectQueriesFromTheMenu() throws Exception {
        login();
        HkscActivity menu = org.robolectric.Robolectric.buildActivity(HkscActivity.class,
                page(HkscActivity.class, LoginType.LOGIN_TYPE_COMMON)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cn.com.ralvilix.trade.activity.TradePageActivity bargains = cn.com.ralvilix.trade.Screens.open(
            cn.com.ralvilix.trade.activity.TradePageActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "成交查询"));
        cn.com.ralvilix.trade.Screens.tap(bargains, "一月");
        cn.com.ralvilix.trade.Screens.row(bargains, "2026-12-10");
        androidx.recyclerview.widget.RecyclerView statement = rows(open(menu, R.id.statementQuery), true);
        AppHosts.await(() -> count(statement) == 2);
        assertEquals("-36113.00", column(statement, 1, "fundeffect")); // 100 x 385 HKD x 0.938
        androidx.recyclerview.widget.RecyclerView delivery = rows(open(menu, R.id.deliveryOrder), true);
        AppHosts.await(() -> count(delivery) == 2);
        assertEquals("20261210", column(delivery, 0, "orderdate"));
        androidx.recyclerview.widget.RecyclerView unsettled = rows(open(menu, R.id.nonSettlementDetail), false);
        AppHosts.await(() -> count(unsettled) == 1);
        assertEquals("20261216", column(unsettled, 0, "settdate"));
        androidx.recyclerview.widget.RecyclerView fee = rows(open(menu, R.id.portfolioCost), false);
        AppHosts.await(() -> count(fee) == 1);
        assertEquals("0.41", column(fee, 0, "combinfee_rmb")); // 350 x 386.6 HKD x 0.008% x 15/365 days x 0.9108
        androidx.recyclerview.widget.RecyclerView funds = rows(open(menu, R.id.revolvingFundQuery), false);
        AppHosts.await(() -> count(funds) == 2);
        androidx.recyclerview.widget.RecyclerView quotas = rows(open(menu, R.id.limitQuery), false);
        AppHosts.await(() -> count(quotas) == 2);
        androidx.recyclerview.widget.RecyclerView steps = rows(open(menu, R.id.spreadQuery), false);
        AppHosts.await(() -> count(steps) == 14);
        // Two weeks from 15 December: Christmas and Boxing Day are holidays of Hong Kong.
        androidx.recyclerview.widget.RecyclerView calendar = rows(open(menu, R.id.transactionCalendar), false);
        AppHosts.await(() -> count(calendar) == 28);

        androidx.fragment.app.FragmentActivity notices = open(menu, R.id.notificationQuery);
        ((android.widget.EditText) notices.findViewById(R.id.stockCodeEt)).setText("00700");
        androidx.recyclerview.widget.RecyclerView list = notices.findViewById(R.id.rcvView);
        DualListAdapter items = (DualListAdapter) list.getAdapter();
        AppHosts.await(() -> items.groups != null && items.groups.size() == 3); // two corporate actions, one vote
    }

    /** Enters a Connect code in an order form's code field, as typed: the lookup runs while the field has focus. */
    private static void typeCode(androidx.fragment.app.FragmentActivity form) throws Exception {
        android.widget.EditText code = form.findViewById(R.id.stockCode);
        // A user types once the holder choice shows its first holder (the page's holder list, 1545, is in) and the
        // choice has been taken: a code typed before makes the holder's late selection look it up again.
        android.widget.Spinner holders = form.findViewById(R.id.stockHolderSpinner);
        AppHosts.await(() -> holders.getSelectedView() != null && holders.getSelectedView().getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        code.requestFocus();
        code.setText("00700");
        // The form shows the stock's name once its actions or notices are in.
        AppHosts.await(() -> code.getText().toString().startsWith("腾讯控股"));
    }

    /** The account's Connect holders, as the holder pages load them (1545). */
    private static void loadConnectHolders(AccountInfo info) throws Exception {
        boolean[] loaded = new boolean[1];
        new cn.com.ralvilix.model.account.StockHolderQuery(new cn.com.ralvilix.model.account.StockHolderQuery.StockHolderCallback() {
            public void onNetError(ErrorKind errorKind) { }

            public void onQueryError(String error) { }

            public void onHoldersLoaded() { loaded[0] = true; }
        }, info).requestStockHolders();
        AppHosts.await(() -> loaded[0]);
    }

    /**
     * A corporate action declared from the declare page (within the 350 shares held), listed by the declaration
     * query and cancelled from its cancel page, once.
     */
    @Test
    public void declareAndCancelACorporateAction() throws Exception {
        AccountInfo info = login();
        loadConnectHolders(info);
        HkscActivity declare = org.robolectric.Robolectric.buildActivity(HkscActivity.class, page(HkscActivity.class,
                LoginType.LOGIN_TYPE_COMMON).putExtra("HkscFunction", HkscPage.CompanyActionDeclaration)).setup().get();
        typeCode(declare);
        ((android.widget.Spinner) declare.findViewById(R.id.businessSpinner)).setSelection(2); // H64 公司招股
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.TextView) declare.findViewById(R.id.action)).setText("HA700001");
        android.widget.EditText amount = declare.findViewById(R.id.etYesAmount);
        amount.setText("400");
        taps(declare, "下单", "确认申报");
        assertEquals("申报数量超过持有数量350", AppHosts.message(declare));
        amount.setText("300");
        taps(declare, "下单", "确认申报");
        assertEquals("公司行为申报委托已提交，流水号为9001。", AppHosts.message(declare));

        new cn.com.ralvilix.model.trade.request.OtherOrderQuery(new Screen()).query(info, day(1), day(31), false, 0, 20, "");
        List<?> declared = (List<?>) next();
        assertEquals(1, declared.size());
        @SuppressWarnings("unchecked")
        java.util.HashMap<TradeField, Object> row = new java.util.HashMap<>((EnumMap<TradeField, Object>) declared.get(0));
        assertEquals("300", row.get(TradeField.DECLARE_QUAN));
        declare.onDeclarationCancelClick(row);
        HkscActivity cancel = org.robolectric.Robolectric.buildActivity(HkscActivity.class,
                shadowOf(declare).getNextStartedActivity()).setup().get();
        AppHosts.keyIn(cancel.findViewById(R.id.cxsl), "300");
        taps(cancel, "取消", cancel.getString(android.R.string.ok));
        assertEquals("申报撤销委托已提交，流水号9002。", AppHosts.message(cancel));
        taps(cancel, "取消", cancel.getString(android.R.string.ok));
        assertEquals("申报9001不存在或已撤销", AppHosts.message(cancel));
    }

    /** Vote: votes on a bill of the stock's notice from the vote page, refused beyond the shares held. */
    @Test
    public void voteOnANoticesBill() throws Exception {
        AccountInfo info = login();
        loadConnectHolders(info);
        HkscActivity vote = org.robolectric.Robolectric.buildActivity(HkscActivity.class, page(HkscActivity.class,
                LoginType.LOGIN_TYPE_COMMON).putExtra("HkscFunction", HkscPage.Vote)).setup().get();
        typeCode(vote);
        ((android.widget.TextView) vote.findViewById(R.id.etNoticeNo)).setText("N2026001");
        ((android.widget.TextView) vote.findViewById(R.id.etBillNo)).setText("02");
        android.widget.EditText yes = vote.findViewById(R.id.etYesAmount);
        yes.setText("300");
        ((android.widget.EditText) vote.findViewById(R.id.etNoAmount)).setText("100");
        taps(vote, "下单", "确认申报");
        assertEquals("申报数量超过持有数量350", AppHosts.message(vote));
        yes.setText("200");
        taps(vote, "下单", "确认申报");
        assertEquals("投票申报委托已提交，流水号为9001。", AppHosts.message(vote));
        new cn.com.ralvilix.model.trade.request.VoteQuery(new Screen()).query(info, day(1), day(31), false, 0, 20, "");
        assertEquals("100", ((EnumMap<?, ?>) ((List<?>) next()).get(0)).get(TradeField.DOWN_NO));
    }
}
