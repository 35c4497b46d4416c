/*
 * Runs stock-pledge loan flows against the local gateway: repaying open contracts, borrowing
 * against held shares through the model requests, and walking the PledgeLoanActivity menu pages
 * through the Screens helpers. The Repay and Borrow listeners append what each callback receives
 * to heard, and next() pumps the main looper until an entry arrives, then removes the oldest. A
 * callback with two values queues two entries, so each such reply takes two next() calls, read in
 * order. Later steps in a test rely on the gateway state that earlier steps leave behind, such as
 * contracts closed or opened.
 */
package cn.com.ralvilix.trade.pledgeloan;

import static org.junit.Assert.assertEquals;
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
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge.PledgeContractListQuery;
import cn.com.ralvilix.model.trade.pledge.RepayConfirmRequest;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.model.trade.pledge.RepayQueryRequest;
import cn.com.ralvilix.model.trade.pledge.RepayResultRequest;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.activity.PledgeLoanActivity;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Stock-pledge loan (鑫易雨) jobs through the app's repayment requests and contract list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class PledgeLoanJobsTest {
    /**
     * An instance field the inner listener classes can reach; JUnit builds a new test instance per
     * test method, so each test starts with an empty queue.
     */
    private final List<Object> heard = new ArrayList<>();

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Waits at most 15 seconds in 20 ms steps, idling the main looper each pass, and fails with
     * "no reply" if nothing is queued by then.
     */
    private Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", !heard.isEmpty());
        return heard.remove(0);
    }

    /**
     * Load and result replies queue their amount or status first and their detail list second; the
     * confirm reply is packed into one array of total, principal and interest.
     */
    class Repay implements RepayQueryRequest.RepayQueryCallback, RepayConfirmRequest.RepayConfirmCallback,
            RepayResultRequest.RepayResultCallback, NestedListRequest.NestedListListener {
        public void onRepayLoaded(String maxAmount, ArrayList<RepayDetail> details) { heard.add(maxAmount); heard.add(details); }

        public void onRepayConfirmed(String total, String principal, String interest, ArrayList<RepayDetail> list) {
            heard.add(new String[] {total, principal, interest});
        }

        public void onResultLoaded(String allStatus, ArrayList<RepayDetail> results) { heard.add(allStatus); heard.add(results); }

        public void onData(int directFlag, String postString, ArrayList<ArrayList<ColumnInfo>> rows) { heard.add(rows); }

        public void onFail(String errMsg) { heard.add(errMsg); }

        public void onResponse(ErrorKind errorKind) { heard.add(errorKind); }
    }

    /** Repay both loans; the cash pays principal and interest and the contracts close. */
    @Test
    public void repayClosesTheContracts() throws Exception {
        // The gateway and network environment are set up, and the hosts point at the gateway's
        // port, before the login request is sent.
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
        // The login reply is consumed unchecked; the account is then read from AccountManager.
        next();
        String comUrl = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).comUrl;
        Repay screen = new Repay();

        // Two entries follow: the available amount as a string, then the list of open contracts.
        new RepayQueryRequest(screen).queryRepay(comUrl, false);
        assertEquals("200000.00", next());
        List<?> open = (List<?>) next();
        assertEquals(2, open.size());
        // Nothing chosen: the confirm page's request carries no contract.
        new RepayConfirmRequest(screen).confirmRepay(comUrl, "");
        assertEquals("请选择要还款的合约", next());
        new RepayConfirmRequest(screen).confirmRepay(comUrl, "P2026110001,P2026120002");
        String[] totals = (String[]) next();
        // Principal is fixed at 110000.00 while interest comes from the reply; the total must
        // equal their sum within half a cent.
        assertEquals("110000.00", totals[1]);
        double total = Double.parseDouble(totals[0]);
        assertEquals(110000 + Double.parseDouble(totals[2]), total, 0.005);

        // The result page's request: code,market,contract,2,quantity per contract.
        StringBuilder snos = new StringBuilder();
        // Entries are joined by "|" with none before the first, so two contracts give
        // code,market,contractNo,2,qty|code,market,contractNo,2,qty.
        for (Object o : open) {
            RepayDetail d = (RepayDetail) o;
            snos.append(snos.length() > 0 ? "|" : "").append(d.stockCode).append(',').append(d.trdMarketCode).append(',')
                .append(d.contractNo).append(",2,").append(d.underlyingQty);
        }
        RepayResultRequest result = new RepayResultRequest(screen);
        result.queryResult(comUrl, snos.toString());
        assertEquals("全部成功", next());
        next();
        // A second repayment of the same contracts finds them closed.
        result.queryResult(comUrl, snos.toString());
        assertEquals("全部失败", next());
        // A failure gives its reason in each detail's remark; only the first is checked.
        assertEquals("合约不存在或已了结", ((RepayDetail) ((List<?>) next()).get(0)).remark);

        new RepayQueryRequest(screen).queryRepay(comUrl, false);
        // The amount must drop by exactly the total repaid; with a total of 110500.00, for
        // example, 89500.00 is expected. No open contract remains.
        assertEquals(200000 - total, Double.parseDouble((String) next()), 0.005);
        assertEquals(0, ((List<?>) next()).size());
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // Calendar.set changes only year, month and day and leaves the time of day as it is;
        // JANUARY and DECEMBER are the zero-based month constants.
        from.set(2026, Calendar.JANUARY, 1);
        to.set(2099, Calendar.DECEMBER, 31);
        new PledgeContractListQuery(screen, "0").send(AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON), from, to,
            false, 0, 0, "");
        // Both contracts are still listed over this wide range after they closed.
        assertEquals(2, ((List<?>) next()).size());
    }

    /**
     * Same queuing pattern; the two onResult overloads are told apart by their result type, one
     * for the trial and one for the pledge check.
     */
    class Borrow implements cn.com.ralvilix.model.trade.pledge.PledgeLoanKindQuery.KindListener,
            cn.com.ralvilix.model.trade.pledge.PledgeableStocksCallback.PledgeableStocksListener,
            cn.com.ralvilix.model.trade.pledge.BorrowTrailCallback.BorrowTrailListener,
            cn.com.ralvilix.model.trade.pledge.PledgeCheckCallback.PledgeCheckListener, NestedListRequest.NestedListListener {
        public void onKinds(cn.com.ralvilix.model.trade.pledge.PledgeLoanKind[] kinds) { heard.add(kinds); }
        public void onKindsNetError(ErrorKind e) { heard.add(e); }
        public void onKindsError(String error) { heard.add(error); }
        public void onStocks(cn.com.ralvilix.model.trade.pledge.BuybackRecord[] stocks) { heard.add(stocks); }
        public void onStocksNetError(ErrorKind e) { heard.add(e); }
        public void onStocksError(String error) { heard.add(error); }
        public void onResult(cn.com.ralvilix.model.trade.pledge.BorrowTrailResult result) { heard.add(result); }
        public void onResult(cn.com.ralvilix.model.trade.pledge.PledgeCheckResult result) { heard.add(result); }
        public void onNetError(ErrorKind e) { heard.add(e); }
        public void onError(String error) { heard.add(error); }
        public void onData(int directFlag, String postString, ArrayList<ArrayList<ColumnInfo>> rows) { heard.add(rows); }
        public void onFail(String errMsg) { heard.add(errMsg); }
        public void onResponse(ErrorKind errorKind) { heard.add(errorKind); }
    }

    /**
     * Borrowing (the borrow pages' requests): a kind takes the shares held at its pledge rate; a pledge beyond the
     * shares held is refused; the trial and the loan pledge 500 shares of 600000, the cash comes in and a contract opens.
     */
    @Test
    public void borrowAgainstHeldShares() throws Exception {
        // The AppHosts helpers replace the manual setup above; tradeLogin returns the account
        // directly, so no login reply is queued.
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AccountInfo info = AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Borrow screen = new Borrow();
        new cn.com.ralvilix.model.trade.pledge.PledgeLoanKindQuery(screen).queryKinds(info);
        assertEquals("XYY180", ((cn.com.ralvilix.model.trade.pledge.PledgeLoanKind[]) next())[0].code);
        new cn.com.ralvilix.model.trade.pledge.PledgeableStocksCallback(screen).queryPledgeable(info, "XYY180");
        cn.com.ralvilix.model.trade.pledge.BuybackRecord sh = ((cn.com.ralvilix.model.trade.pledge.BuybackRecord[]) next())[0];
        assertEquals("600000", sh.stockCode);
        assertEquals("1000", sh.maxPledge);
        // 5000 is above the 1000-share maximum, so an error string is queued instead of a trial
        // result.
        new cn.com.ralvilix.model.trade.pledge.BorrowTrailCallback(screen).queryTrail(info, "XYY180", List.of(sh), List.of("5000"));
        assertEquals("浦发银行质押数量须在100至1000之间", next());
        // 500 is half of the 1000 maximum, so the trial's loan must be half of maxLoan, within a
        // cent.
        new cn.com.ralvilix.model.trade.pledge.BorrowTrailCallback(screen).queryTrail(info, "XYY180", List.of(sh), List.of("500"));
        cn.com.ralvilix.model.trade.pledge.BorrowTrailResult trial = (cn.com.ralvilix.model.trade.pledge.BorrowTrailResult) next();
        double loan = Double.parseDouble(trial.items.get(0).canFinAmt);
        assertEquals(Double.parseDouble(sh.maxLoan) / 2, loan, 0.01);
        // The confirm page's request: secType,qty,market,code per stock.
        cn.com.ralvilix.model.trade.otc.OtcRequests.send("Borrow", "tc_mfuncno=1900&tc_sfuncno=13&" + info.comUrl
            + "&kindcode=XYY180&snos=" + sh.secType + ",500," + sh.market + ",600000|",
            new cn.com.ralvilix.model.trade.pledge.PledgeCheckCallback(screen));
        assertEquals("1", ((cn.com.ralvilix.model.trade.pledge.PledgeCheckResult) next()).items.get(0).result);
        // A new Repay still queues into this test's heard, because it is an inner class of the
        // same instance. The amount must rise by the loan, and the detail list must hold three
        // contracts.
        new RepayQueryRequest(new Repay()).queryRepay(info.comUrl, false);
        assertEquals(200000 + loan, Double.parseDouble((String) next()), 0.005);
        assertEquals(3, ((List<?>) next()).size());
    }

    /**
     * Borrowing through the 鑫易雨 menu as the trade menu opens it: 融资借款 checks the right (1900/1, open for a customer who
     * has borrowed) and lists the loan kinds, a kind the shares that can be pledged, 500 of 浦发银行's 1000 (a row's
     * quantity: 50 refused), then all of them borrowed against through 借钱确认's 确认借钱; 存续合约 lists the open
     * contracts; 权限管理 shows the right opened; 质押委托 lists a month's orders; 业务介绍 shows its text.
     */
    @Test
    public void pledgeMenuOpensItsPages() throws Exception {
        cn.com.ralvilix.trade.Screens.login();
        // The "Function" extra "main", together with the login type, opens the menu; each menu
        // tap's result is opened by Screens.open as a new PledgeLoanActivity.
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), PledgeLoanActivity.class)
            .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("Function", "main");
        PledgeLoanActivity menu = Screens.open(PledgeLoanActivity.class, start);
        String[][] pages = {{"存续合约", "P2026110001"}, {"权限管理", "已开通"}};
        // Each pair names a menu entry and a text that its page must show.
        for (String[] page : pages) Screens.row(Screens.open(PledgeLoanActivity.class, Screens.tap(menu, page[0])), page[1]);
        // A partial pledge: the row's quantity opens its dialog; 50 is refused, 500 is pledged.
        PledgeLoanActivity part = Screens.open(PledgeLoanActivity.class, Screens.tap(menu, "融资借款"));
        Screens.tap(part, "鑫易雨365天");
        // The row text must match exactly, both spaces included: 1000 shares and 4390.00.
        Screens.tap(part, "1000股  4390.00元");
        // row() returns the view showing 1000, here the quantity field of the dialog that the tap
        // opened.
        android.widget.EditText amount = (android.widget.EditText) Screens.row(part, "1000");
        // 50 is below the 100 minimum, so OK brings up the refusal message.
        AppHosts.keyIn(amount, "50");
        Screens.tap(part, part.getString(android.R.string.ok));
        Screens.row(part, "浦发银行质押数量须在100至1000之间");
        AppHosts.keyIn(amount, "500");
        Screens.tap(part, part.getString(android.R.string.ok));
        Screens.row(part, "500股  2195.00元"); // the row takes the quantity once its loan is worked out (1900/11)
        Screens.tap(part, "下单");
        // 2195.00 is half of 4390.00, matching 500 of the 1000 shares, and the confirm page shows
        // it before 确认借钱.
        Screens.row(part, "2195.00");
        Screens.tap(part, "确认借钱");
        Screens.row(part, "借钱结果");
        Screens.row(part, "全部成功");
        // 全选 pledges all that is left.
        PledgeLoanActivity kinds = Screens.open(PledgeLoanActivity.class, Screens.tap(menu, "融资借款"));
        Screens.tap(kinds, "鑫易雨180天");
        Screens.row(kinds, "浦发银行 600000");
        Screens.tap(kinds, "全选");
        Screens.tap(kinds, "下单");
        Screens.tap(kinds, "确认借钱");
        Screens.row(kinds, "全部成功");
        PledgeLoanActivity orders = Screens.open(PledgeLoanActivity.class, Screens.tap(menu, "质押委托"));
        Screens.tap(orders, "三月");
        Screens.row(orders, "初始交易");
        // 业务介绍 opens a CommonActivity rather than a PledgeLoanActivity.
        Screens.row(Screens.open(cn.com.ralvilix.trade.activity.CommonActivity.class, Screens.tap(menu, "业务介绍")), "鑫易雨业务介绍");
    }

    /** Once a quantity is confirmed for each of 鑫易雨365天's two stocks every row is checked, and the menu offers 全不选. */
    @Test
    public void confirmedQuantitiesCheckEveryRow() throws Exception {
        Screens.login();
        PledgeLoanActivity menu = Screens.open(PledgeLoanActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
            PledgeLoanActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("Function", "main"));
        PledgeLoanActivity part = Screens.open(PledgeLoanActivity.class, Screens.tap(menu, "融资借款"));
        Screens.tap(part, "鑫易雨365天");
        Screens.row(part, "全选");
        Screens.tap(part, "1000股  4390.00元");
        AppHosts.keyIn((android.widget.EditText) Screens.row(part, "1000"), "500");
        Screens.tap(part, part.getString(android.R.string.ok));
        Screens.row(part, "500股  2195.00元");
        // The second row is confirmed at its shown 200 shares without typing a new quantity.
        Screens.tap(part, "200股  9148.00元");
        Screens.tap(part, part.getString(android.R.string.ok));
        // With both rows confirmed, every row is checked and the menu switches to 全不选.
        Screens.row(part, "全不选");
    }
}
