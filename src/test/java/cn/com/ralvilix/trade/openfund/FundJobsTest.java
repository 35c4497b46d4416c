package cn.com.ralvilix.trade.openfund;

import static cn.com.ralvilix.trade.Screens.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Bundle;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.OpenFundActivity;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.PlusMinusEdit;
import org.robolectric.Robolectric;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentOrderHandler;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentQuery;
import cn.com.ralvilix.model.trade.fund2.FundAccountItem;
import cn.com.ralvilix.model.trade.fund2.FundAccountTask;
import cn.com.ralvilix.model.trade.fund2.FundBuyHandler;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundDetailTask;
import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundPositionListRequest;
import cn.com.ralvilix.model.trade.fund2.FundPurchaseHandler;
import cn.com.ralvilix.model.trade.fund2.FundRedeemHandler;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.model.trade.fund2.FundSubscribeHandler;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Open-end fund jobs through the app's fund order handlers and queries against the gateway
 * stand-in (a fresh stand-in per test, so each starts from funds.tsv).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class FundJobsTest {
    private AccountInfo account;
    private Gateway gateway;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        gateway = Gateway.start(0);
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
        next();
        account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private Object next() throws InterruptedException {
        BooleanSupplier done = () -> !heard.isEmpty();
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.getAsBoolean());
        return heard.remove(0);
    }

    /** What a fund order screen hears from its handler. */
    private <T extends FundResponseHandler> T screen(T handler) {
        handler.setListener(new FundResponseHandler.FundListener() {
            public void onFundDetail(FundDetail fundDetail) { heard.add(fundDetail); }

            public void onQueryResult(ErrorKind e) { heard.add(e); }

            public void onOrderResult(ErrorKind e) { heard.add(e); }

            public void onFailure(String msg) { heard.add(msg); }

            public void onSerialNo(String serialNo) { heard.add("sno " + serialNo); }

            public void onError(String err) { heard.add(err); }
        });
        return handler;
    }

    private static FundOrderRequest order(String code, String amount) {
        FundOrderRequest r = new FundOrderRequest();
        r.ofCode = code;
        r.amount = amount;
        return r;
    }

    private List<ArrayList<ColumnInfo>> positions() throws InterruptedException {
        new FundPositionListRequest(new NestedListRequest.NestedListListener() {
            public void onData(int directFlag, String postString, ArrayList<ArrayList<ColumnInfo>> orders) { heard.add(orders); }

            public void onFail(String errMsg) { heard.add(errMsg); }

            public void onResponse(ErrorKind errorKind) { heard.add(errorKind); }
        }).send(account, null, null, false, 0, 0, "");
        @SuppressWarnings("unchecked") List<ArrayList<ColumnInfo>> rows = (List<ArrayList<ColumnInfo>>) next();
        return rows;
    }

    private static String value(List<ColumnInfo> row, String field) {
        for (ColumnInfo c : row) if (c.fieldName.equals(field)) return c.columnValue;
        return null;
    }

    /** Purchase an open fund after its lookup; the offer period and the TA account are checked. */
    @Test
    public void purchaseAndSubscription() throws Exception {
        FundPurchaseHandler purchase = screen(new FundPurchaseHandler());
        purchase.sendRequest(account.comUrl, "040001");
        FundDetail detail = (FundDetail) next();
        assertEquals("华安创新混合", detail.ofName);
        assertEquals("200000.00", detail.fundAvl);
        assertEquals("1", detail.fundInfo.isOpen);
        purchase.submitOrder(account.comUrl, "", order("040001", "50"), "127.0.0.1");
        assertEquals("金额低于最低申购金额100.00元", next());
        purchase.submitOrder(account.comUrl, "", order("040001", "10000"), "127.0.0.1");
        assertTrue(String.valueOf(heard), ((String) next()).startsWith("sno "));
        purchase.sendRequest(account.comUrl, "040001");
        assertEquals("190000.00", ((FundDetail) next()).fundAvl);
        // No account with that fund company yet.
        purchase.submitOrder(account.comUrl, "", order("110011", "1000"), "127.0.0.1");
        assertEquals("尚未开立易方达基金基金账户", next());

        FundSubscribeHandler subscribe = screen(new FundSubscribeHandler());
        subscribe.submitOrder(account.comUrl, "", order("040001", "1000"), "127.0.0.1");
        assertEquals("该基金不在认购期", next());
        subscribe.submitOrder(account.comUrl, "", order("040060", "1000"), "127.0.0.1");
        assertTrue(((String) next()).startsWith("sno "));
    }

    /**
     * Purchase, subscription and redemption through the fund menu's order screens, as a rated customer fills them: the amount typed reaches
     * the order (orderamt, or orderqty for a redemption) and the order's result screen shows it. The menu's
     * 委托查询 lists the orders with their amount and state, 成交查询 over a month the purchase confirmed on 1 December,
     * 基金账户查询 the TA accounts with their company and opening day.
     */
    @Test
    public void ordersThroughTheirScreensShowTheirResults() throws Exception {
        cn.com.ralvilix.trade.Screens.rateRisk();
        String[][] orders = {{"purchase", "040001", "确认申购", "1000元"}, {"subscribe", "040060", "确认认购", "1000元"},
            {"redeem", "040001", "确认赎回", "1000份"}};
        for (String[] o : orders) {
            OpenFundActivity screen = openFund(o[0], null);
            EditText code = screen.findViewById(R.id.fundCode);
            code.requestFocus();
            code.setText(o[1]);
            // the fund found: its net value shown
            android.widget.TextView nav = screen.findViewById(R.id.navHintL);
            AppHosts.await(() -> nav.getText().toString().matches(".*\\d.*"));
            ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit().setText("1000");
            cn.com.ralvilix.trade.Screens.tap(screen, "下单");
            android.content.Intent[] result = {cn.com.ralvilix.trade.Screens.tap(screen, o[2])};
            AppHosts.await(() -> result[0] != null || (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(o[1], result[0].getStringExtra("ProductCode"));
            assertEquals(o[3], result[0].getStringExtra("Amount"));
        }
        OpenFundActivity menu = openFund(null, null);
        OpenFundActivity orderList = cn.com.ralvilix.trade.Screens.open(OpenFundActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "委托查询"));
        cn.com.ralvilix.trade.Screens.row(orderList, "1000.00");
        cn.com.ralvilix.trade.Screens.row(orderList, "已报");
        OpenFundActivity trades = cn.com.ralvilix.trade.Screens.open(OpenFundActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "成交查询"));
        cn.com.ralvilix.trade.Screens.tap(trades, "一月");
        cn.com.ralvilix.trade.Screens.row(trades, "8500.00");
        OpenFundActivity accounts = cn.com.ralvilix.trade.Screens.open(OpenFundActivity.class, cn.com.ralvilix.trade.Screens.tap(menu, "基金账户查询"));
        cn.com.ralvilix.trade.Screens.row(accounts, "华安基金");
        cn.com.ralvilix.trade.Screens.row(accounts, "2023-06-15");
    }

    /**
     * A purchase opened from a fund's detail (which hands on its tracking parameters) whose order the server
     * takes but never answers: the screen says the request timed out, and the failure reaches the tracker with
     * the amount entered.
     */
    @Test
    public void purchaseWithoutAnAnswerIsTracked() throws Exception {
        cn.com.ralvilix.trade.Screens.rateRisk();
        OpenFundActivity screen = openFund("purchase", args("purchaseUacParam", new java.util.HashMap<String, String>()));
        EditText code = screen.findViewById(R.id.fundCode);
        code.requestFocus();
        code.setText("040001");
        android.widget.TextView nav = screen.findViewById(R.id.navHintL);
        AppHosts.await(() -> nav.getText().toString().matches(".*\\d.*"));
        ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit().setText("1000");
        cn.com.ralvilix.trade.Screens.tap(screen, "下单");
        cn.com.ralvilix.trade.Screens.row(screen, "确认申购");
        // the line drops; the server then takes the order and closes without an answer
        Gateway.stop();
        java.net.ServerSocket[] bound = new java.net.ServerSocket[1];
        AppHosts.await(() -> { // once the stand-in's socket has closed
            try {
                if (bound[0] == null) bound[0] = new java.net.ServerSocket(gateway.port(), 50, java.net.InetAddress.getLoopbackAddress());
            } catch (java.io.IOException e) {
                // still held
            }
            return bound[0] != null;
        });
        try (java.net.ServerSocket mute = bound[0]) {
            new Thread(() -> {
                while (true) {
                    try (java.net.Socket s = mute.accept()) {
                        s.getInputStream().read(new byte[8192]);
                    } catch (java.io.IOException e) {
                        return;
                    }
                }
            }).start();
            cn.com.ralvilix.trade.Screens.tap(screen, "确认申购");
            assertEquals("网络通讯超时，请确认请求是否提交成功。", message(screen));
        }
        String event = org.robolectric.shadows.ShadowLog.getLogsForTag("UAC").stream().map(l -> l.msg)
            .filter(m -> m.startsWith("Action:openFund_PurchaseResult")).findFirst().orElse("none");
        assertTrue(event, event.contains("\"purchaseResult\":\"失败\"") && event.contains("\"entrustAmount\":\"1000\""));
    }

    /** Redemption and switch take the shares that the holdings then show. */
    @Test
    public void redeemAndSwitchLowerTheShares() throws Exception {
        FundRedeemHandler redeem = screen(new FundRedeemHandler());
        redeem.sendRequest(account.comUrl, "040001");
        assertEquals("5000.00", ((FundDetail) next()).available);
        FundOrderRequest tooMany = order("040001", "6000");
        tooMany.redeemType = "0";
        redeem.submitOrder(account.comUrl, "", tooMany, null);
        assertEquals("可赎回份额不足", next());
        FundOrderRequest r = order("040001", "1000");
        r.redeemType = "0";
        redeem.submitOrder(account.comUrl, "", r, null);
        assertTrue(((String) next()).startsWith("sno "));

        FundDetailTask switchTask = screen(new FundDetailTask());
        FundOrderRequest s = order("040001", "1500");
        s.otherOfCode = "110011";
        switchTask.submitOrder(account.comUrl, "", s, null);
        assertEquals("只能转换为同一基金公司的基金", next());
        s.otherOfCode = "040046";
        switchTask.submitOrder(account.comUrl, "", s, null);
        assertTrue(((String) next()).startsWith("sno "));

        List<ArrayList<ColumnInfo>> rows = positions();
        assertEquals(1, rows.size());
        assertEquals("5000.00", value(rows.get(0), "ofbal"));
        assertEquals("2500.00", value(rows.get(0), "ofavl"));
    }

    /** The dividend method changes once; asking for the one already set is refused. */
    @Test
    public void dividendMethod() throws Exception {
        FundBuyHandler dividend = screen(new FundBuyHandler());
        FundOrderRequest r = order("040001", "");
        r.dividMethod = "0";
        dividend.submitOrder(account.comUrl, "", r, null);
        assertTrue(((String) next()).startsWith("sno "));
        dividend.submitOrder(account.comUrl, "", r, null);
        assertEquals("分红方式未改变", next());
        assertEquals("红利再投资", value(positions().get(0), "~dividmethod"));
    }

    /** A new fixed-investment plan joins the plan list; custody moves shares out. */
    @Test
    public void fixedInvestmentAndCustodyTransfer() throws Exception {
        FixedInvestmentOrderHandler plan = screen(new FixedInvestmentOrderHandler());
        FundOrderRequest p = order("040046", "2000");
        p.overKind = "0";
        p.actionMode = "0";
        p.sendDay = "31";
        plan.submitOrder(account.comUrl, "", p, "127.0.0.1");
        assertEquals("扣款日须在1至28日之间", next());
        p.sendDay = "8";
        plan.submitOrder(account.comUrl, "", p, "127.0.0.1");
        assertTrue(((String) next()).startsWith("sno "));
        new FixedInvestmentQuery(new FixedInvestmentQuery.FixedInvestmentListener() {
            public void onFixedInvestList(ArrayList<FundProductInfo> funds) { heard.add(funds); }

            public void onError(String msg) { heard.add(msg); }

            public void onData(ErrorKind kind) { heard.add(kind); }
        }).queryFixedInvest(account);
        List<?> plans = (List<?>) next();
        assertEquals(2, plans.size());
        assertEquals("2000.00", ((FundProductInfo) plans.get(1)).startDate);

        FundAccountTask custody = new FundAccountTask(new FundAccountTask.FundAccountCallback() {
            public void onAccountList(ArrayList<FundAccountItem> list) { heard.add(list); }

            public void onFundDetail(FundDetail fundDetail) { heard.add(fundDetail); }

            public void onQueryResult(ErrorKind e) { heard.add(e); }

            public void onOrderResult(ErrorKind e) { heard.add(e); }

            public void onFailure(String msg) { heard.add(msg); }

            public void onSerialNo(String serialNo) { heard.add("sno " + serialNo); }

            public void onError(String err) { heard.add(err); }
        });
        custody.setListener(null);
        custody.sendRequest(account.comUrl, "040001");
        FundAccountItem to = (FundAccountItem) ((List<?>) next()).get(0);
        FundOrderRequest t = order("040001", "800");
        t.taCode = to.taCode;
        t.transAcc = to.transAcc;
        t.otherDbtId = to.otherDbtId;
        t.inParam = to.inParam;
        custody.submitOrder(account.comUrl, "", t, null);
        assertTrue(String.valueOf(heard), ((String) next()).startsWith("sno 转托管已受理"));
        assertEquals("4200.00", value(positions().get(0), "ofbal"));
    }

    /**
     * 基金定投's disclosure signed by its box's word; a plan of 110011 (no 易方达 account yet) opens
     * 开户申请 first; the account opened, the plan goes on through the fund's own risk disclosure to 确认定投 and shows
     * the plan's answer.
     */
    @Test
    public void planAfterOpeningTheTaAccount() throws Exception {
        cn.com.ralvilix.trade.Screens.login();
        android.app.Activity plan = cn.com.ralvilix.trade.Screens.go(cn.com.ralvilix.trade.Screens.tradeTab(), "开放式基金", "基金定投", "我已阅读并同意", "签署");
        EditText code = plan.findViewById(R.id.fundCode);
        code.requestFocus();
        code.setText("110011");
        AppHosts.await(() -> ((android.widget.TextView) plan.findViewById(R.id.navHintL)).getText().toString().matches(".*\\d.*"));
        ((PlusMinusEdit) plan.findViewById(R.id.orderAmount)).getInputEdit().setText("1000");
        android.content.Intent opening = cn.com.ralvilix.trade.Screens.tap(plan, "下单");
        android.app.Activity form = cn.com.ralvilix.trade.Screens.open(cn.com.ralvilix.trade.activity.OpenFundOpenAccActivity.class, opening);
        // 确定 is tapped once the form shows the customer on file (1400/250), as its progress dialog closes.
        AppHosts.await(() -> ((android.widget.TextView) form.findViewById(R.id.accountNameTv)).length() > 0);
        cn.com.ralvilix.trade.Screens.go(form, "确定", "OK");
        AppHosts.await(form::isFinishing);
        shadowOf(plan).receiveResult(opening, shadowOf(form).getResultCode(), null);
        android.content.Intent[] signing = {null};
        AppHosts.await(() -> signing[0] != null || (signing[0] = shadowOf(plan).getNextStartedActivity()) != null);
        android.app.Activity sign = cn.com.ralvilix.trade.Screens.go(cn.com.ralvilix.trade.Screens.open(
            cn.com.ralvilix.trade.CommonSignActivity.class, signing[0]), "我已阅读并同意", "我接受");
        shadowOf(plan).receiveResult(signing[0], shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        cn.com.ralvilix.trade.Screens.tap(plan, "确认定投");
        String answer = AppHosts.message((FragmentActivity) plan);
        assertTrue(answer, answer.startsWith(plan.getString(R.string.openfund_fixedInvestmentCommitTip)));
    }

    /** Stands in for the open-fund host: it hears the share screen's reset action and the reset's end. */
    public static class Host extends FragmentActivity implements FundShareDetailFragment.ShareListener,
            FundShareResetFragment.ResetListener, BasePageFragment.OnPageResumeListener {
        ArrayList<ColumnInfo> share;
        boolean finished;

        public void onRedeem(ArrayList<ColumnInfo> item) { }

        public void onTransfer(ArrayList<ColumnInfo> item) { }

        public void onShare(ArrayList<ColumnInfo> item) { }

        public void onReset(ArrayList<ColumnInfo> item) { share = item; }

        public void onSpecialKind(ArrayList<ColumnInfo> item) { }

        public void onFinished() { finished = true; }

        public void onPageResume() { }
    }

    private static Bundle args(String key, java.io.Serializable value) {
        Bundle b = new Bundle();
        b.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        b.putSerializable(key, value);
        return b;
    }

    /** The text of the message dialog the screen shows next, or of the toast it shows instead. */
    private static String message(FragmentActivity host) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageDialogFragment) {
                    host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                    return f.getArguments().getString("TEXT");
                }
            }
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            if (toast != null) {
                org.robolectric.shadows.ShadowToast.reset();
                return ((android.widget.TextView) toast.getView().findViewById(R.id.titleLarge)).getText().toString();
            }
        }
        return null;
    }

    /** The share detail screen opens the cost reset, whose new cost the holdings then show; a zero cost is refused. */
    @Test
    public void shareDetailAndCostReset() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FundShareDetailFragment detail = new FundShareDetailFragment();
        detail.setArguments(args("ofcode", "040001"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        for (long end = System.currentTimeMillis() + 15000; host.findViewById(R.id.rclView).getVisibility() != android.view.View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.findViewById(R.id.reset).performClick();
        assertEquals("040001", value(host.share, "ofcode"));

        FundShareResetFragment reset = new FundShareResetFragment();
        reset.setArguments(args("data", host.share));
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, reset).commitNow();
        EditText price = ((PlusMinusEdit) reset.getView().findViewById(R.id.price)).getInputEdit();
        price.setText("0");
        taps(host, "确认", "OK");
        assertEquals("请输入正确的成本价", message(host));
        price.setText("1.2345");
        taps(host, "确认", "OK");
        assertEquals("调整成本价委托已提交。", message(host));
        assertEquals("1.2345", value(positions().get(0), "currentcost"));
    }

    /** An open-fund screen as the trade menu or a parent fund page starts it (function null: the fund menu). */
    private static OpenFundActivity openFund(String function, Bundle args) {
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), OpenFundActivity.class);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("openFundFunction", function);
        start.putExtra("OpenFundFunctionArgs", args);
        return Robolectric.buildActivity(OpenFundActivity.class, start).setup().get();
    }

    /** The list of the query page shown, laid out once it has rows. */
    private static androidx.recyclerview.widget.RecyclerView rows(FragmentActivity screen) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rcvView);
        // rows as the screen lays them out, with a height
        AppHosts.await(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return list;
    }

    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The fund menu's 基金查询 lists the fund companies; a company lists its funds with their NAV. */
    @Test
    public void fundMenuListsCompaniesAndTheirFunds() throws Exception {
        OpenFundActivity menu = openFund(null, null);
        android.content.Intent next = cn.com.ralvilix.trade.Screens.tap(menu, "基金信息查询");
        assertEquals("fundinforquery", next.getStringExtra("openFundFunction"));
        OpenFundActivity query = Robolectric.buildActivity(OpenFundActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView companies = rows(query);
        assertEquals("华安基金", text(companies.getChildAt(0), R.id.taName));
        companies.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(query.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FundListFragment);
        androidx.recyclerview.widget.RecyclerView funds = rows(query);
        assertEquals("040001", text(funds.getChildAt(0), R.id.fundCode));
        assertEquals("华安创新混合", text(funds.getChildAt(0), R.id.fundName));
    }

    /** A purchase waits in 撤单; its detail's cancel gives the cash back, and the order leaves the list. */
    @Test
    public void cancelAFundOrderFromItsDetail() throws Exception {
        FundPurchaseHandler purchase = screen(new FundPurchaseHandler());
        purchase.submitOrder(account.comUrl, "", order("040001", "10000"), "127.0.0.1");
        assertTrue(((String) next()).startsWith("sno "));
        OpenFundActivity cancel = openFund("cancel", null);
        androidx.recyclerview.widget.RecyclerView orders = rows(cancel);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("10000.00", text(orders.getChildAt(0), R.id.wtje));
        orders.getChildAt(0).performClick();
        android.content.Intent next = shadowOf(cancel).getNextStartedActivityForResult().intent;
        assertEquals("cancel_detail", next.getStringExtra("openFundFunction"));
        OpenFundActivity detail = Robolectric.buildActivity(OpenFundActivity.class, next).setup().get();
        AppHosts.await(() -> detail.findViewById(R.id.cancelBtn).getVisibility() == android.view.View.VISIBLE);
        taps(detail, "取消", "OK");
        AppHosts.await(detail::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        purchase.sendRequest(account.comUrl, "040001");
        assertEquals("200000.00", ((FundDetail) next()).fundAvl);
        OpenFundActivity again = openFund("cancel", null);
        AppHosts.await(() -> again.findViewById(R.id.rcvView).getVisibility() == android.view.View.GONE);
    }

    /** After a redemption the short-term list shows the shares still redeemable; a row opens its detail page, the fund's detail lists it. */
    @Test
    public void shortTermRedemptionListAndDetail() throws Exception {
        FundRedeemHandler redeem = screen(new FundRedeemHandler());
        FundOrderRequest r = order("040001", "1000");
        r.redeemType = "0";
        redeem.submitOrder(account.comUrl, "", r, null);
        assertTrue(((String) next()).startsWith("sno "));
        OpenFundActivity list = openFund("shorttermredeem", null);
        androidx.recyclerview.widget.RecyclerView rows = rows(list);
        assertEquals("4000.00", text(rows.getChildAt(0), R.id.fundShare));
        rows.getChildAt(0).performClick();
        android.content.Intent page = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("可赎回汇总查询", page.getStringExtra("dualtitle"));
        ColumnInfo code = new ColumnInfo();
        code.fieldName = "ofcode";
        code.columnValue = "040001";
        ArrayList<ColumnInfo> fund = new ArrayList<>();
        fund.add(code);
        Bundle args = new Bundle();
        args.putSerializable("paramdata", fund);
        assertEquals("华安创新混合", text(rows(openFund("shorttermredeemdetail", args)).getChildAt(0), R.id.fundName));
    }

    /**
     * An in-exchange fund's purchase (opened for a fund) shows the cash and the most that can be bought; with
     * no amount 申购 stays disabled; an amount below the least purchase is refused, a larger one is placed. The menu
     * shows the entry by name.
     */
    @Test
    public void lofPurchase() throws Exception {
        // The in-exchange fund menu shows its entries by name; LOF申购 opens the purchase
        android.content.Intent page = cn.com.ralvilix.trade.Screens.tap(lof("lofmenu", null), "LOF申购");
        assertEquals("lofpurchase", page.getStringExtra("QueryType"));
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("lofpurchase", "160105");
        android.widget.TextView cash = screen.findViewById(R.id.maxHintL);
        AppHosts.await(() -> cash.getText().toString().endsWith("200000.00"));
        assertTrue(!screen.findViewById(R.id.order).isEnabled());
        EditText amount = ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit();
        amount.setText("500");
        taps(screen, "下单", "确认申购");
        assertEquals("申购金额不能低于1000元", message(screen));
        amount.setText("5000");
        taps(screen, "下单", "确认申购");
        assertEquals("申购申请已提交，委托编号：60001。", message(screen));
    }

    /**
     * A fund whose risk level is above the account's rating (none yet) is not purchased before its risk
     * disclosure is signed: 申购 runs the suitability check, which opens the disclosure; signed, the purchase is placed.
     */
    @Test
    public void lofPurchaseAboveTheRatingSignsTheDisclosure() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("lofpurchase", "501018");
        AppHosts.await(() -> ((android.widget.TextView) screen.findViewById(R.id.maxHintL)).getText().toString().endsWith("200000.00"));
        ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit().setText("5000");
        taps(screen, "下单");
        AppHosts.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        android.content.Intent sign = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("示例原油LOF风险揭示书",
            ((cn.com.ralvilix.model.trade.base.TradeTip) sign.getParcelableArrayListExtra("signlist").get(0)).title);
        shadowOf(screen).receiveResult(sign, android.app.Activity.RESULT_OK, null);
        taps(screen, "确认申购");
        assertEquals("申购申请已提交，委托编号：60001。", message(screen));
    }

    /** The in-exchange fund screen of the type given (as the 场内基金 menu opens it), for a fund when one is given. */
    private static cn.com.ralvilix.trade.activity.LofActivity lof(String type, String code) {
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.trade.activity.LofActivity.class);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("QueryType", type);
        if (code != null) start.putExtra("StockCode", code);
        return Robolectric.buildActivity(cn.com.ralvilix.trade.activity.LofActivity.class, start).setup().get();
    }


    /**
     * 赎回 shows the shares of the fund held; more than those is refused, a whole number is placed; 撤单 lists the
     * redemption, and cancelling it gives the shares back.
     */
    @Test
    public void lofRedeemAndItsCancel() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("lofredeem", "160105");
        android.widget.TextView most = screen.findViewById(R.id.maxHintL);
        AppHosts.await(() -> most.getText().toString().equals("最大可赎回 20000"));
        EditText shares = ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit();
        shares.setText("30000");
        taps(screen, "下单", "确认赎回");
        assertEquals("可赎回份额不足，当前可赎回20000份", message(screen));
        shares.setText("5000");
        taps(screen, "下单", "确认赎回");
        assertEquals("赎回申请已提交，委托编号：60001。", message(screen));

        cn.com.ralvilix.trade.activity.LofActivity cancel = lof("lofcancel", null);
        androidx.recyclerview.widget.RecyclerView open = cancel.findViewById(R.id.listView);
        AppHosts.await(() -> open.getChildCount() == 1 && open.getChildAt(0).getHeight() > 0);
        open.getChildAt(0).performClick(); // the row chosen
        taps(cancel, "撤单(1)", "OK");
        assertEquals("撤单已提交", message(cancel));
        cn.com.ralvilix.trade.activity.LofActivity again = lof("lofredeem", "160105");
        android.widget.TextView back = again.findViewById(R.id.maxHintL);
        AppHosts.await(() -> back.getText().toString().equals("最大可赎回 20000"));
    }

    /**
     * 分拆 shows the graded parent fund's sub-funds, ratio and shares; a split is placed; 合并, asked for a
     * sub-fund, turns to its parent and offers the parent shares the sub-funds make, refusing more.
     */
    @Test
    public void lofSplitThenMerge() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity split = lof("lofsplit", "161200");
        android.widget.TextView most = split.findViewById(R.id.maxHintL);
        AppHosts.await(() -> most.getText().toString().equals("最大可分拆 10000"));
        assertEquals("150200 示例分级A", ((android.widget.TextView) split.findViewById(R.id.stock1Tv)).getText().toString());
        ((PlusMinusEdit) split.findViewById(R.id.orderAmount)).getInputEdit().setText("3000");
        taps(split, "下单", "确认分拆");
        assertEquals("分拆申请已提交，委托编号：60001。", message(split));

        cn.com.ralvilix.trade.activity.LofActivity merge = lof("lofmerge", "150200");
        android.widget.TextView mergeable = merge.findViewById(R.id.maxHintL);
        AppHosts.await(() -> mergeable.getText().toString().equals("最大可合并 3000"));
        ((PlusMinusEdit) merge.findViewById(R.id.orderAmount)).getInputEdit().setText("4000");
        taps(merge, "下单", "确认合并");
        assertEquals("可合并份额不足，最多3000份", message(merge));
    }

    /**
     * 认购 of a fund in its offer period shows the most shares the cash buys at 1.00; fewer than the least
     * subscription is refused, more is placed.
     */
    @Test
    public void lofSubscribeInTheOfferPeriod() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("lofsubscribe", "160300");
        android.widget.TextView most = screen.findViewById(R.id.maxHintR);
        AppHosts.await(() -> most.getText().toString().equals("最大可认购 200000"));
        EditText shares = ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit();
        shares.setText("500");
        taps(screen, "下单", "确认认购");
        assertEquals("认购份额不能低于1000份", message(screen));
        shares.setText("3000");
        taps(screen, "下单", "确认认购");
        assertEquals("认购申请已提交，委托编号：60001。", message(screen));
    }

    /** 现金认购, the ETF subscription's first tab, of an ETF in its offer period: the most shares; one is placed. */
    @Test
    public void etfCashSubscription() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("etfcash", "510900");
        android.widget.TextView most = screen.findViewById(R.id.maxHintR);
        AppHosts.await(() -> most.getText().toString().equals("最大可认购 200000"));
        ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit().setText("2000");
        taps(screen, "下单", "确认认购");
        assertEquals("认购申请已提交，委托编号：60001。", message(screen));
    }

    /** The holdings that the order screen's picker lists. */
    private static androidx.recyclerview.widget.RecyclerView picked(cn.com.ralvilix.trade.activity.LofActivity screen) throws Exception {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        screen.findViewById(R.id.stocksLink).performClick();
        android.content.Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        FragmentActivity holdings = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.LofHoldingSelectActivity.class, pick).setup().get();
        androidx.recyclerview.widget.RecyclerView list = holdings.findViewById(R.id.listView);
        AppHosts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The redemption's holdings picker lists every fund held, the split's only the graded parent fund. */
    @Test
    public void lofHoldingsToPickFrom() throws Exception {
        assertEquals(2, picked(lof("lofredeem", "160105")).getAdapter().getItemCount());
        assertEquals(1, picked(lof("lofsplit", "161200")).getAdapter().getItemCount());
    }

    /**
     * 基金转换 names the fund converted out (the shares held of it) and the one converted into; more shares than
     * held are refused, a conversion is placed.
     */
    @Test
    public void lofConversion() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("loftrans", "160105");
        EditText into = screen.findViewById(R.id.inStkCodeEt);
        AppHosts.await(into::hasFocus);
        into.setText("161200");
        android.widget.TextView most = screen.findViewById(R.id.maxHintL);
        AppHosts.await(() -> most.getText().toString().equals("最大可转换 20000"));
        EditText shares = ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit();
        shares.setText("25000");
        taps(screen, "转换", "确认转换");
        assertEquals("可转换份额不足，当前可转换20000份", message(screen));
        shares.setText("8000");
        taps(screen, "转换", "确认转换");
        assertEquals("转换申请已提交，委托编号：60001。", message(screen));
    }

    /**
     * 股票认购, the ETF subscription's second tab: the ETF in its offer period, then a stock of its basket held,
     * with the shares free to give; more than those is refused, whole lots are subscribed.
     */
    @Test
    public void etfStockSubscription() throws Exception {
        cn.com.ralvilix.trade.activity.LofActivity screen = lof("etfstock", null);
        EditText etf = screen.findViewById(R.id.fundCodeEt);
        etf.requestFocus();
        etf.setText("510900");
        EditText stock = screen.findViewById(R.id.stockCodeEt);
        AppHosts.await(stock::hasFocus);
        stock.setText("600000");
        android.widget.TextView most = screen.findViewById(R.id.maxHintL);
        AppHosts.await(() -> most.getText().toString().equals("最大可认购 1000"));
        EditText shares = ((PlusMinusEdit) screen.findViewById(R.id.orderAmount)).getInputEdit();
        shares.setText("1500");
        taps(screen, "下单", "确认认购");
        assertEquals("认购数量超过可用股份1000股", message(screen));
        shares.setText("500");
        taps(screen, "下单", "确认认购");
        assertEquals("认购申请已提交，委托编号：60001。", message(screen));
    }
}
