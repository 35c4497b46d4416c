/*
 * Drives the app's margin-trading flows against a local gateway that is started again before each
 * test: every test that needs an account first calls login(), then works either through presenters
 * and request classes directly or through whole activities built by Robolectric. Presenter results
 * come back through listener objects built on Heard, which queues each callback's argument in
 * arrival order; await() blocks until one is present and hands out the oldest, so tests read
 * replies one by one and cast them to the type they expect. Screen tests find rows and tap entries
 * by their visible text through the Screens helpers. The account field set by login() carries the
 * comUrl that direct requests append, so it must be filled before any such request.
 */
package cn.com.ralvilix.trade.rzrq;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.credit.LimitInfo;
import cn.com.ralvilix.model.trade.credit.LimitQuery;
import cn.com.ralvilix.model.trade.credit.RepayPriorSet;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.TradePresenter;
import cn.com.ralvilix.trade.rzrq.assets.RzrqAssetsLoader;
import cn.com.ralvilix.trade.rzrq.gemtransfer.GemStatusPresenter;
import cn.com.ralvilix.trade.rzrq.gemtransfer.GemStatusView;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Margin (融资融券) jobs through the app's credit presenters and requests against the gateway
 * stand-in's credit account (a fresh stand-in per test, so each starts from the data files).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class MarginJobsTest {
    /**
     * The credit account page that AccountManager holds after login(); it stays null until login()
     * runs, and every test that reads comUrl from it must call login() first.
     */
    private AccountInfo account;

    /**
     * Runs before each test. It initialises preferences, starts a gateway, sets up the network
     * environment, and points the app's hosts at the gateway's port. It then sets the phone number
     * and clears every stored account, so an account logged in by an earlier test is not found by
     * getPage.
     */
    @Before
    public void connect() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        // The port comes back from the running gateway through port() and is passed to pointAt two
        // lines below, so the hosts are not tied to a fixed port.
        Gateway gateway = Gateway.start(0);
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    /** The credit login (融资融券 tab's login), as the trade login screen sends it. */
    private void login() throws InterruptedException {
        // A one-slot array lets the anonymous listener hand its result back, because an inner
        // class can only capture effectively final locals. Whichever callback fires fills the slot
        // with an ErrorKind, a message or the AccountInfo.
        final Object[] got = new Object[1];
        // Every callback stores its argument in the slot, so the wait below ends on success and on
        // failure alike.
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = result; }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { got[0] = info; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_CREDIT, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        // Polls until any callback has filled the slot; the outcome is only judged after the wait.
        await(() -> got[0] != null);
        // The account is read back from AccountManager rather than taken from the callback. The
        // assertion's message is the callback's value, so a failed login reports its error text or
        // ErrorKind.
        account = AccountManager.getPage(LoginType.LOGIN_TYPE_CREDIT);
        assertTrue(String.valueOf(got[0]), account != null);
    }

    /** The credit home on the launcher's 交易 tab for the credit account logged in, rated (its order screens ask for the risk test). */
    private static androidx.fragment.app.FragmentActivity creditTab() throws Exception {
        // The login type and the risk rating are both set before the tab is built, so the tab sees
        // the credit account, and its order screens do not stop to ask for the risk test.
        cn.com.ralvilix.model.settings.AppSettings.setLoginType(LoginType.LOGIN_TYPE_CREDIT);
        cn.com.ralvilix.trade.Screens.rateRisk(LoginType.LOGIN_TYPE_CREDIT);
        return (androidx.fragment.app.FragmentActivity) cn.com.ralvilix.trade.Screens.tradeTab();
    }

    /** The order screen the credit home's entry opens, with the stock code keyed in and the account's reply shown. */
    private static androidx.fragment.app.FragmentActivity orderScreen(androidx.fragment.app.FragmentActivity tab, String entry,
            String code) throws Exception {
        // Screens.go taps the entry with that text on the tab and returns the activity it starts.
        androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity) cn.com.ralvilix.trade.Screens.go(tab, entry);
        android.widget.EditText field = screen.findViewById(cn.com.ralvilix.trade.R.id.stockCode);
        // The field takes focus before the code is keyed in, so the input arrives as the user's
        // typing would.
        field.requestFocus();
        AppHosts.keyIn(field, code);
        // maxHintL stays empty until the account's reply for the code has been shown, so once it
        // has text, callers can read the hint, the ratio and the price fields straight away.
        await(() -> text(screen, cn.com.ralvilix.trade.R.id.maxHintL).length() > 0);
        return screen;
    }

    /**
     * Reads a TextView by id. A missing id gives a NullPointerException, and a view that is not a
     * TextView gives a ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** What a query's listener hears. */
    static class Heard {
        /**
         * Callback arguments in arrival order. Tests clear it before a request so that stale
         * replies are not read as its answer.
         */
        final List<Object> got = new ArrayList<>();

        void add(Object o) { got.add(o); }

        /**
         * Each call consumes exactly one queued item. Extra callbacks stay queued for the next
         * call, which is why some tests loop over await() until the type they want appears.
         */
        Object await() throws InterruptedException {
            AppHosts.await(() -> !got.isEmpty());
            return got.remove(0);
        }
    }

    /**
     * One object serves five listener interfaces, so a single queue collects the replies of
     * TradePresenter, RzrqAssetsLoader, RzrqTradePresenter, CreditListView and CreditCallbacks
     * alike. Callers cast each dequeued value to the type the next reply must have: EnumMap,
     * String[], List or String.
     */
    static class DebtView extends Heard implements TradePresenter.TradeView, RzrqAssetsLoader.AssetsCallback,
            RzrqTradePresenter.TradeView, CreditListView.Callback, CreditCallbacks.CreditPresenterView {
        public void showUndoneNotice(String title, String msg) { add(msg); }

        public void showDoneNotice(String title, String msg) { add(msg); }

        public void onDataLoaded(EnumMap<TradeField, Object> result) { add(result); }

        public void onError(String msg) { add(msg); }

        public void onNetError(ErrorKind kind) { add(kind); }

        public void onDataLoaded(List<EnumMap<TradeField, Object>> list) { add(list); }

        /**
         * The no-argument network error has nothing to queue, so it queues the literal "net" to
         * stay distinguishable.
         */
        public void onNetError() { add("net"); }

        public void showMessage(String msg) { add(msg); }

        public void showContracts(List<EnumMap<TradeField, Object>> contracts) { add(contracts); }

        public void showNetError(ErrorKind errorKind) { add(errorKind); }

        public void onNetError(ErrorKind errorKind, boolean hasData) { add(errorKind); }

        public void onMessage(String errorMsg, boolean hasData) { add(errorMsg); }

        /**
         * The contracts are copied into a new list, so the queued value keeps the elements present
         * at the call even if the caller later changes its list.
         */
        public void onContracts(List<EnumMap<TradeField, Object>> contracts) { add(new ArrayList<>(contracts)); }

        /**
         * Queued as a two-element array: index 0 is fundAvl and index 1 is debt. The repayment
         * test reads them by those indexes.
         */
        public void onSuccess(String fundAvl, String debt) { add(new String[] {fundAvl, debt}); }

        public void onRequestError(ErrorKind errorKind) { add(errorKind); }

        public void onQueryError(String msg) { add(msg); }

        /**
         * The "repaid " prefix marks this callback's message. After a 6000-yuan repayment the test
         * expects exactly "repaid 6000.00".
         */
        public void onUnavailable(String msg) { add("repaid " + msg); }

        public void onWarning(String msg) { add(msg); }

        public void onMessage(String msg) { add(msg); }
    }

    /**
     * Removes every "%" and parses the rest, so "135.20%" gives 135.2. A null argument becomes the
     * string "null" and fails with NumberFormatException, as does any other non-numeric text.
     */
    private static double percent(Object o) {
        return Double.parseDouble(String.valueOf(o).replace("%", ""));
    }

    /** The credit home's ratios and status, and the financing debt in detail. */
    @Test
    public void creditHomeShowsCollateralRatioAndDebts() throws Exception {
        // This one DebtView serves both the presenter that is refused before login and the
        // TradePresenter started after it.
        DebtView view = new DebtView();
        // Without the credit login nothing is asked and the screen says why.
        assertEquals("获取登录信息错误，请退出软件后重新登录。", new RzrqTradePresenter(view, LoginType.LOGIN_TYPE_CREDIT)
            .queryContracts("20261201", "20261231"));
        // Before this call, queryContracts returned its message directly, because no credit login
        // existed yet. After login, TradePresenter.onStart delivers the home data as an EnumMap,
        // which is the first item queued.
        login();
        new TradePresenter(view, LoginType.LOGIN_TYPE_CREDIT).onStart();
        // The queue holds Object, so the home map needs an unchecked cast.
        @SuppressWarnings("unchecked") EnumMap<TradeField, Object> home = (EnumMap<TradeField, Object>) view.await();
        // REAL_RATE arrives as percent text. It is parsed and compared with 130, and the whole map
        // becomes the failure message.
        assertTrue(String.valueOf(home), percent(home.get(TradeField.REAL_RATE)) > 130);
        assertEquals("正常", home.get(TradeField.CREDIT_STATUS_DESC));

        // 我的资产: the summary, the holdings, and under 融资负债 the financing contract (due 20270601), as laid out.
        androidx.fragment.app.FragmentActivity assets = creditPage(cn.com.ralvilix.trade.activity.RzrqMyAssestActivity.class, null);
        // Rows are found by the text they show. The debt tab's contract only appears after the tab
        // is tapped.
        cn.com.ralvilix.trade.Screens.row(assets, "289660.00");
        cn.com.ralvilix.trade.Screens.row(assets, "中国平安");
        cn.com.ralvilix.trade.Screens.tap(assets, "融资负债");
        cn.com.ralvilix.trade.Screens.row(assets, "20270601");
    }

    /** A cash repayment lowers the financing debt that the repay screen shows. */
    @Test
    public void cashRepaymentLowersTheDebt() throws Exception {
        login();
        DebtView view = new DebtView();
        CreditDataPresenter presenter = new CreditDataPresenter(view, LoginType.LOGIN_TYPE_CREDIT);
        // queryFundDebt answers through onSuccess, so the value dequeued is the {fundAvl, debt}
        // array.
        presenter.request.queryFundDebt(account.comUrl);
        String[] before = (String[]) view.await();
        assertEquals("100000.00", before[0]);
        // The repay-in-cash screen's request for 6000 yuan.
        EnoRequests.requestUncached("RepayMoney", "tc_mfuncno=1400&tc_sfuncno=511&" + account.comUrl
            + "&fundeffect=6000&ordertime=1", presenter.listRequest);
        // The repayment request is sent uncached through the presenter's listRequest, so its reply
        // reaches the same view.
        assertEquals("repaid 6000.00", view.await());
        // Asked again after the repayment, so the amounts reflect it.
        presenter.request.queryFundDebt(account.comUrl);
        String[] after = (String[]) view.await();
        assertEquals("94000.00", after[0]);
        // Debt must drop by the 6000 repaid, compared as doubles within half a cent to absorb
        // two-decimal text. For example, a debt of 100500.00 must become 94500.00.
        assertEquals(Double.parseDouble(before[1]) - 6000, Double.parseDouble(after[1]), 0.005);
        // More than the cash held is refused.
        EnoRequests.requestUncached("RepayMoney", "tc_mfuncno=1400&tc_sfuncno=511&" + account.comUrl
            + "&fundeffect=500000&ordertime=2", presenter.listRequest);
        // A request larger than the cash held is refused, and its error text is the next item
        // queued.
        assertEquals("可用资金不足", view.await());

        // Once logged in, queryContracts returns null because it sends the request; the list
        // arrives through onContracts as a copied List.
        RzrqTradePresenter contracts = new RzrqTradePresenter(view, LoginType.LOGIN_TYPE_CREDIT);
        assertNull(contracts.queryContracts("20261201", "20261205"));
        List<?> list = (List<?>) view.await();
        // Exactly one contract falls in the asked days. Its FUNDREMAIN must equal the debt text
        // from after[1] exactly, string for string, not just numerically.
        assertEquals(1, list.size());
        // Interest is paid first; the rest lowers the contract's principal.
        assertEquals(after[1], ((EnumMap<?, ?>) list.get(0)).get(TradeField.FUNDREMAIN));
    }

    /** 合约展期: the contract picked is applied for through both confirmations and falls due six months later. */
    @Test
    public void contractExtensionAddsSixMonths() throws Exception {
        login();
        // creditPage builds the activity directly from an intent, as its menu row would start it,
        // with no pageType.
        androidx.fragment.app.FragmentActivity screen = creditPage(cn.com.ralvilix.trade.activity.TradeContractExtActivity.class, null);
        cn.com.ralvilix.trade.Screens.tap(screen, "浦发银行");
        cn.com.ralvilix.trade.Screens.tap(screen, "合约申请(1)");
        // The extension asks for two confirmations in turn. Each pass waits for a showing
        // ConfirmDialogFragment and presses its okBtn, and the second dialog only appears after
        // the first is accepted.
        for (int i = 0; i < 2; i++) {
            await(() -> confirmDialog(screen) != null);
            confirmDialog(screen).findViewById(cn.com.ralvilix.trade.R.id.okBtn).performClick();
        }
        // AppHosts.message reads the screen's reply to the submitted application.
        assertEquals("合约申请已提交", AppHosts.message(screen));
        // A fresh page is built so the contract list is asked for again and shows the new due date
        // six months on.
        cn.com.ralvilix.trade.Screens.row(creditPage(cn.com.ralvilix.trade.activity.TradeContractExtActivity.class, null), "20271201");
    }

    /**
     * Walks the fragment manager's fragments and returns the dialog of the first
     * ConfirmDialogFragment whose dialog exists and is showing. It returns null while none is on
     * screen, which the caller's await relies on.
     */
    private static android.app.Dialog confirmDialog(androidx.fragment.app.FragmentActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.interactive.ConfirmDialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) return ((androidx.fragment.app.DialogFragment) f).getDialog();
        }
        return null;
    }

    /** Short-able targets leave out those without lendable shares; search by name or code. */
    @Test
    public void shortTargetsAndSearch() throws Exception {
        login();
        DebtView view = new DebtView();
        // start() returns true when the request is sent, and the target list then arrives as the
        // next queued item.
        CreditTargetPresenter presenter = new CreditTargetPresenter(view, 1);
        assertTrue(presenter.start());
        List<?> targets = (List<?>) view.await();
        assertEquals(5, targets.size());
        // No returned row may carry 600519, the target that has no lendable shares.
        for (Object t : targets) assertFalse("600519".equals(((EnumMap<?, ?>) t).get(TradeField.CODE)));
        // Two digits are too few for a code search, and nothing is sent.
        assertFalse(presenter.search("60"));
        // A name search is sent, and its single hit arrives as a list.
        assertTrue(presenter.search("宁德"));
        List<?> found = (List<?>) view.await();
        assertEquals(1, found.size());
        assertEquals("300750", ((EnumMap<?, ?>) found.get(0)).get(TradeField.CODE));
        // 融资买入's 融资标的 lists the financing targets under their header.
        android.app.Activity picker = cn.com.ralvilix.trade.Screens.go(creditTab(), "融资买入", "融资标的");
        cn.com.ralvilix.trade.Screens.row(picker, "融资保证金比例");
        cn.com.ralvilix.trade.Screens.row(picker, "宁德时代");
    }

    /** The credit limit and its adjustment; a repayment priority, and one already taken. */
    @Test
    public void limitAdjustmentAndRepaymentPriority() throws Exception {
        login();
        Heard heard = new Heard();
        // Each of the six callbacks queues its argument, so a query or adjustment failure surfaces
        // as the next item instead of the expected LimitInfo or message.
        LimitQuery limits = new LimitQuery(new LimitQuery.LimitQueryListener() {
            public void onLimitQueryLoaded(LimitInfo result) { heard.add(result); }

            public void onLimitQueryResponse(ErrorKind kind) { heard.add(kind); }

            public void onLimitAdjustResponse(ErrorKind kind) { heard.add(kind); }

            public void onLimitQueryError(String errMsg) { heard.add(errMsg); }

            public void onLimitAdjustError(String errMsg) { heard.add(errMsg); }

            public void onLimitAdjustMessage(String msg) { heard.add(msg); }
        });
        limits.queryLimit(account.comUrl);
        // If the query fails, the dequeued value is an ErrorKind or a String and this cast throws.
        LimitInfo info = (LimitInfo) heard.await();
        assertEquals("700000.00", info.currentLimit);
        // The adjustment screen's request: far above the ceiling, then within it.
        String adjust = LimitQuery.limitAdjustPrefix + "&" + account.comUrl + "&dqsxed=" + info.currentLimit;
        EnoRequests.requestUncached("limitadjust", adjust + "&ap_alllimitamt=90000000&ap_fundlimitamt=90000000"
            + "&ap_stklimitamt=90000000", limits);
        // heard.got goes into the failure message, so an unexpected reply is shown whole.
        assertTrue(String.valueOf(heard.got), String.valueOf(heard.await()).startsWith("申请额度超过授信上限"));
        EnoRequests.requestUncached("limitadjust", adjust + "&ap_alllimitamt=300000&ap_fundlimitamt=300000"
            + "&ap_stklimitamt=300000", limits);
        assertTrue(String.valueOf(heard.await()).startsWith("额度调整成功"));
        limits.queryLimit(account.comUrl);
        // After a successful adjustment, a new query must report the granted amount in
        // creditQuota, a different field from the currentLimit read before.
        assertEquals("300000.00", ((LimitInfo) heard.await()).creditQuota);

        // 优先还款设置 lists the open contract with its direction, its end and its 设置.
        android.app.Activity contracts = cn.com.ralvilix.trade.Screens.go(creditTab(), "优先还款设置");
        cn.com.ralvilix.trade.Screens.row(contracts, "2027-06-01");
        cn.com.ralvilix.trade.Screens.row(contracts, "融资");
        cn.com.ralvilix.trade.Screens.row(contracts, "设置");
        // The success and failure counts are queued as "succ/fail" text, so one string comparison
        // checks both.
        RepayPriorSet prior = new RepayPriorSet(new RepayPriorSet.RepayPriorSetListener() {
            public void onRepayPriorSetLoaded(String succCount, String failCount) { heard.add(succCount + "/" + failCount); }

            public void onRepayPriorSetResponse(ErrorKind kind) { heard.add(kind); }

            public void onRepayPriorSetError(String errMsg) { heard.add(errMsg); }
        });
        // The repayment-priority screen's bundle: sysdate,sno,prior of the chosen contract.
        prior.setRepayPrior(account.comUrl, "20261201,70001,1");
        // A single entry for the open contract succeeds: one succeeded, none failed.
        assertEquals("1/0", heard.await());
        // Entries are joined by "|", each as sysdate,sno,prior. Of these two entries one succeeds
        // and the other fails, giving "1/1".
        prior.setRepayPrior(account.comUrl, "20261201,70001,1|20261208,70002,2");
        assertEquals("1/1", heard.await());
    }

    /** The credit shareholder accounts and their ChiNext status. */
    @Test
    public void shareholderAccountsShowChiNextStatus() throws Exception {
        login();
        Heard heard = new Heard();
        // Only showHolders queues a list; every other callback queues a message, an ErrorKind or a
        // notice, so the list cast below fails on any error.
        new GemStatusPresenter(new GemStatusView() {
            public void showError(String message) { heard.add(message); }

            public void showNetErrorWithRetry(ErrorKind error) { heard.add(error); }

            public void showHolders(ArrayList<OrderForm> stockholders, String type) { heard.add(stockholders); }

            public void showErrorMessage(String message) { heard.add(message); }

            public void showNetError(ErrorKind error) { heard.add(error); }

            public void onTransferResult(TradeNotice notice, String gdzh, String gddm, String errorCode) { heard.add(notice); }
        }).checkGemStatus(account);
        List<?> holders = (List<?>) heard.await();
        assertEquals(2, holders.size());
        // The status text is read from the second holder's orderTime field, which is where the
        // holder list carries it.
        assertEquals("未开通创业板权限", ((OrderForm) holders.get(1)).orderTime);
    }

    /** What the order screens show: the account info, hints and the order number. */
    static class OrderView extends Heard implements cn.com.ralvilix.trade.TradeCallbacks.TradeDataCallback {
        /**
         * Each callback the order screens use is queued, with prefixes to tell them apart: "holder
         * " for the subtitle and "order " for the message. Quote data and refresh are ignored.
         */
        public void onQuoteData(EnumMap<cn.com.ralvilix.model.hq.QuoteField, Object> field) { }

        public void onAccountInfo(EnumMap<cn.com.ralvilix.model.trade.TradeField, String> field) { add(field); }

        public void onNetworkResponse(ErrorKind errorKind) { add(errorKind); }

        public void onTitleUpdate(String title) { add(title); }

        public void onSubtitleUpdate(String subtitle) { add("holder " + subtitle); }

        public void onMessageUpdate(String msg) { add("order " + msg); }

        public void onHintUpdate(String hint) { add(hint); }

        public void onFieldListUpdate(String title, ArrayList<android.util.Pair<String, String>> fieldList) { add(title); }

        public void onDataRefresh() { }
    }

    /**
     * Reads MAX_AMOUNT from an account-info map as text. A map without it gives a
     * NullPointerException.
     */
    private static String maxOf(Object info) {
        return ((EnumMap<?, ?>) info).get(cn.com.ralvilix.model.trade.TradeField.MAX_AMOUNT).toString();
    }

    /** Collateral transfer in moves held shares from the common account; more than held is refused. */
    @Test
    public void collateralTransferIn() throws Exception {
        login();
        OrderView view = new OrderView();
        // The transfer-in screen's presenter (CollateralTransferInFragment: bsFlag 0).
        ContractInputPresenter presenter = new ContractInputPresenter(view, LoginType.LOGIN_TYPE_CREDIT, 0);
        // A five-digit code is turned down at once with false. A six-digit one is accepted, and
        // its account info then arrives with the transferable maximum.
        assertFalse(presenter.checkAccountInfo("60000", null, null, null));
        assertTrue(presenter.checkAccountInfo("600000", null, null, null));
        assertEquals("1000", maxOf(view.await()));
        // Its submitOrder: the confirm shows the holder, then the order goes out.
        presenter.onRefreshStart();
        assertEquals("holder E100000001", view.await());
        // The accepted transfer answers through onMessageUpdate, so its queued text starts with
        // "order ".
        presenter.request.submitTransferOrder("300", presenter.secuId, account.comUrl);
        assertTrue(String.valueOf(view.got), String.valueOf(view.await()).startsWith("order "));
        // 5000 exceeds the 700 left after the 300 moved, so it is refused with a message.
        presenter.request.submitTransferOrder("5000", presenter.secuId, account.comUrl);
        assertEquals("可划转数量不足", view.await());
        assertTrue(presenter.checkAccountInfo("600000", null, null, null));
        // The maximum is asked again: 1000 held minus 300 transferred gives 700.
        assertEquals("700", maxOf(view.await()));
    }

    /** 买券还券, turned while its contract selector is open, takes the contract picked there. */
    @Test
    public void repayStockTurnedTakesThePickedContract() throws Exception {
        login();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.CreditRepayStockActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        // The first activity runs through setup, pause, stop, state saving and destroy, the path a
        // rotation takes; its saved state goes into this bundle.
        android.os.Bundle saved = new android.os.Bundle();
        org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.trade.activity.CreditRepayStockActivity.class, intent).setup()
                .pause().stop().saveInstanceState(saved).destroy();
        // The new screen gets the selector's result after its start and before its resume, as a phone delivers it.
        org.robolectric.android.controller.ActivityController<cn.com.ralvilix.trade.activity.CreditRepayStockActivity> screen =
                org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.trade.activity.CreditRepayStockActivity.class, intent)
                        .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The selector's result is delivered after postCreate and before resume. The request code
        // and the StockCode extra are those the contract selector returns.
        screen.get().onActivityResult(6, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("StockCode", "601318"));
        screen.resume().visible();
        // The code field must show the name and code of the picked contract's stock, so the result
        // survives the rebuilt screen.
        await(() -> text(screen.get(), cn.com.ralvilix.trade.R.id.stockCode).equals("中国平安 601318"));
    }

    /** The order screens' view: TradeOrderBs5Fragment's callbacks. */
    static class Bs5View extends OrderView implements cn.com.ralvilix.trade.TradeContract.TradeView {
        /**
         * The max and order-error callbacks are added on top of OrderView; the max is queued with
         * a "max " prefix.
         */
        public void showMaxAmount(String maxQuantity) { add("max " + maxQuantity); }

        public void showOrderError(String message) { add(message); }
    }

    /** A financing buy (CreditBuyFragment's presenter) uses the financing limit; a price below the quote is refused. */
    @Test
    public void financingBuyUsesTheLimit() throws Exception {
        login();
        Bs5View view = new Bs5View();
        cn.com.ralvilix.trade.TradeOrderPresenter presenter = new cn.com.ralvilix.trade.TradeOrderPresenter(view,
            new cn.com.ralvilix.model.trade.credit.CreditStockOrderA(true), LoginType.LOGIN_TYPE_CREDIT, 0, true);
        assertTrue(presenter.checkAccountInfo("600000", null, null, null));
        Object info;
        // Other callbacks may arrive first, so items are dropped until the account-info EnumMap
        // appears.
        while (!((info = view.await()) instanceof EnumMap)) { }
        long before = Long.parseLong(maxOf(info));
        assertTrue(before > 1000);
        // The last price as the screen shows it; a tap on it fills the price box.
        String price = cn.com.ralvilix.util.QuoteFormatter.formatField(presenter.quoteData, cn.com.ralvilix.model.hq.QuoteField.ZJCJ);
        // Earlier replies are cleared so the next await reads this order's answer.
        view.got.clear();
        presenter.placeOrder(cn.com.ralvilix.model.trade.stock.StandardOrderType.BUY, "0.01", "100", null);
        assertEquals("委托价格超出涨跌停限制", view.await());
        presenter.placeOrder(cn.com.ralvilix.model.trade.stock.StandardOrderType.BUY, price, "1000", null);
        Object done;
        // Waits past any other callbacks until the order's confirmation, queued with the "order "
        // prefix.
        while (!String.valueOf(done = view.await()).startsWith("order ")) { }
        // Refreshing stops before the account info is asked again, so the next EnumMap reflects
        // the order.
        presenter.cancelRefresh();
        presenter.checkAccountInfo("600000", null, null, null);
        while (!((info = view.await()) instanceof EnumMap)) { }
        // The buy of 1000 must lower the maximum by exactly that much; for example, 5000 must
        // become 4000.
        assertEquals(before - 1000, Long.parseLong(maxOf(info)));
    }

    /** The credit business menu opens the credit shareholder list and the fund-password change. */
    @Test
    public void creditBusinessMenuOpensTheShareholderListAndThePasswordChange() throws Exception {
        login();
        androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity) cn.com.ralvilix.trade.Screens.go(
                creditTab(), "业务办理");
        // 信用股东账户 lists the credit account's holders.
        android.app.Activity holders = cn.com.ralvilix.trade.Screens.go(screen, "信用股东账户");
        cn.com.ralvilix.trade.Screens.row(holders, "E100000001");
        cn.com.ralvilix.trade.Screens.row(holders, "深圳A");
        android.content.Intent next;

        ((cn.com.ralvilix.trade.rzrq.BusinessMenuFragment) screen.getSupportFragmentManager()
                .findFragmentById(cn.com.ralvilix.trade.R.id.container)).onTypeSelected(2);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals("fund", next.getStringExtra("passType"));
    }

    /**
     * Drops queued items until an account-info EnumMap arrives and returns it.
     */
    private static Object awaitMax(Bs5View view) throws InterruptedException {
        Object info;
        while (!((info = view.await()) instanceof EnumMap)) { }
        return info;
    }

    /** A short sell (CreditSellFragment's presenter) takes lendable shares; a price above the quote is refused. */
    @Test
    public void shortSellTakesLendableShares() throws Exception {
        login();
        Bs5View view = new Bs5View();
        cn.com.ralvilix.trade.TradeOrderPresenter presenter = new cn.com.ralvilix.trade.TradeOrderPresenter(view,
            new cn.com.ralvilix.model.trade.credit.CreditStockOrderA(true), LoginType.LOGIN_TYPE_CREDIT, 1, true);
        assertTrue(presenter.checkAccountInfo("601318", null, null, null));
        long before = Long.parseLong(maxOf(awaitMax(view)));
        // The short-sale maximum must be positive and no more than 20000.
        assertTrue(before > 0 && before <= 20000);
        String price = cn.com.ralvilix.util.QuoteFormatter.formatField(presenter.quoteData, cn.com.ralvilix.model.hq.QuoteField.ZJCJ);
        view.got.clear();
        // A price of 9999 is beyond the limit, so the order is refused before it is sent.
        presenter.placeOrder(cn.com.ralvilix.model.trade.stock.StandardOrderType.SELL, "9999", "100", null);
        assertEquals("委托价格超出涨跌停限制", view.await());
        presenter.placeOrder(cn.com.ralvilix.model.trade.stock.StandardOrderType.SELL, price, "500", null);
        Object done;
        while (!String.valueOf(done = view.await()).startsWith("order ")) { }
        presenter.cancelRefresh();
        presenter.checkAccountInfo("601318", null, null, null);
        // Selling 500 short must lower the maximum by exactly 500.
        assertEquals(before - 500, Long.parseLong(maxOf(awaitMax(view))));
    }

    /**
     * A financing buy below the quote stays open; 委托撤单 lists it as 融资买入 and cancels it, 委托查询 shows it
     * cancelled and 委托汇总查询 sums it up.
     */
    @Test
    public void financingBuyBelowTheQuoteStaysOpenAndCancels() throws Exception {
        login();
        // The tab is built once and reused for every entry the test opens.
        androidx.fragment.app.FragmentActivity tab = creditTab(), buy = orderScreen(tab, "融资买入", "600000");
        // The price is keyed in as text, like the amount on the next line, so the screen's own
        // input handling runs.
        AppHosts.keyIn(((cn.com.ralvilix.widget.PlusMinusEdit) buy.findViewById(cn.com.ralvilix.trade.R.id.price)).getInputEdit(), "8.00");
        AppHosts.keyIn(((cn.com.ralvilix.widget.PlusMinusEdit) buy.findViewById(cn.com.ralvilix.trade.R.id.orderAmount)).getInputEdit(), "100");
        // Taps 融资买入 and then its confirmation 确认买入.
        cn.com.ralvilix.trade.Screens.go(buy, "融资买入", "确认买入");
        assertTrue(AppHosts.message(buy).startsWith("委托申请已提交"));
        androidx.fragment.app.FragmentActivity cancel = (androidx.fragment.app.FragmentActivity) cn.com.ralvilix.trade.Screens.go(tab, "委托撤单");
        // The row text is matched as shown, including its two leading spaces.
        cn.com.ralvilix.trade.Screens.row(cancel, "  融资买入");
        // Picks the stock's row, taps the cancel button with its count of one, and accepts the
        // dialog.
        cn.com.ralvilix.trade.Screens.go(cancel, "浦发银行", "撤单(1)", cancel.getString(android.R.string.ok));
        assertTrue(AppHosts.message(cancel) != null);
        // The order query must now show the order's state as cancelled.
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.go(tab, "委托查询"), "已撤");
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.go(tab, "其他查询", "委托汇总查询"), "浦发银行");
    }

    /** 委托汇总查询 asked for a range of days shows each summed order with its date. */
    @Test
    public void orderSummaryOverARangeShowsTheOrderDate() throws Exception {
        login();
        androidx.fragment.app.FragmentActivity tab = creditTab(), buy = orderScreen(tab, "融资买入", "600000");
        AppHosts.keyIn(((cn.com.ralvilix.widget.PlusMinusEdit) buy.findViewById(cn.com.ralvilix.trade.R.id.price)).getInputEdit(), "8.00");
        AppHosts.keyIn(((cn.com.ralvilix.widget.PlusMinusEdit) buy.findViewById(cn.com.ralvilix.trade.R.id.orderAmount)).getInputEdit(), "100");
        cn.com.ralvilix.trade.Screens.go(buy, "融资买入", "确认买入");
        assertTrue(AppHosts.message(buy).startsWith("委托申请已提交"));
        androidx.fragment.app.FragmentActivity summary = (androidx.fragment.app.FragmentActivity) cn.com.ralvilix.trade.Screens.go(
                tab, "其他查询", "委托汇总查询");
        cn.com.ralvilix.trade.Screens.row(summary, "浦发银行");
        // From 1 December 2026 on, as the page's custom range asks.
        java.util.Calendar from = java.util.Calendar.getInstance(), to = java.util.Calendar.getInstance();
        from.set(2026, java.util.Calendar.DECEMBER, 1);
        to.add(java.util.Calendar.YEAR, 1);
        // Every fragment that takes date ranges receives the new range, as the page's custom range
        // would send it.
        for (androidx.fragment.app.Fragment f : summary.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) {
                ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) f).onDateRangeChanged(from, to);
            }
        }
        // The matched text view sits inside its row, so parents are climbed until one contains the
        // time view.
        android.view.View row = cn.com.ralvilix.trade.Screens.row(summary, "浦发银行");
        while (row.findViewById(cn.com.ralvilix.trade.R.id.time) == null) row = (android.view.View) row.getParent();
        String date = ((android.widget.TextView) row.findViewById(cn.com.ralvilix.trade.R.id.time)).getText().toString();
        // The date must read as four digits, two digits and two digits separated by dashes.
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /** A paged credit query asked again before its first page came (its list scrolled to the end twice) lists each row once. */
    @Test
    public void pagedQueryAskedAgainBeforeItsPageListsEachRowOnce() throws Exception {
        login();
        Heard heard = new Heard();
        cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryRequester collateral = new cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryRequester(
                "securitystock", new cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryListener() {
                    public void showError(String errorMsg) { heard.add(errorMsg); }

                    public void onDataLoaded(List<ArrayList<cn.com.ralvilix.model.trade.margin.query.TypedDataQuery.QueryItem>> data) {
                        heard.add(new ArrayList<>(data));
                    }

                    public void onNetError(ErrorKind kind) { heard.add(kind); }
                });
        // The first call sends the request and returns true. The second, made before that page has
        // come, returns false and sends nothing.
        assertTrue(collateral.requestPage(account.comUrl, null));
        assertFalse(collateral.requestPage(account.comUrl, null));
        // Only one reply is queued, and it holds 6 rows; a duplicated page would show as more rows
        // or a second reply.
        assertEquals(6, ((List<?>) heard.await()).size());
    }

    /** The credit order screens show the stock's ratio, the amounts available and the quote's price, and no blank holder row. */
    @Test
    public void creditOrderScreensShowRatiosAndAvailableAmounts() throws Exception {
        login();
        androidx.fragment.app.FragmentActivity tab = creditTab(), buy = orderScreen(tab, "融资买入", "600000");
        // The financing ratio and the available cash only appear once the account's reply for the
        // code is in, which orderScreen waited for.
        assertEquals("融资保证金比例 0.5", text(buy, cn.com.ralvilix.trade.R.id.stockExInfo));
        assertTrue(text(buy, cn.com.ralvilix.trade.R.id.maxHintL).matches("可用资金 [0-9]+\\.[0-9]{2}"));
        // The price box starts with the quote's last price, as shown in lastPrice.
        assertEquals(text(buy, cn.com.ralvilix.trade.R.id.lastPrice), ((cn.com.ralvilix.widget.PlusMinusEdit) buy.findViewById(
                cn.com.ralvilix.trade.R.id.price)).getText().toString());
        assertFalse(cn.com.ralvilix.trade.Screens.shows(buy, "股东账号"));
        androidx.fragment.app.FragmentActivity sell = orderScreen(tab, "融券卖出", "601318");
        // The short-sale screen joins two lines with a newline: the ratio and the shares available
        // to sell short.
        assertEquals("融券保证金比例 0.5\n可用数量 20000", text(sell, cn.com.ralvilix.trade.R.id.stockExInfo));
        assertTrue(text(sell, cn.com.ralvilix.trade.R.id.maxHintL).matches("可用额度 [0-9]+\\.[0-9]{2}"));
        assertTrue(text(orderScreen(tab, "担保品买入", "600000"), cn.com.ralvilix.trade.R.id.maxHintL).matches("可用资金 [0-9]+\\.[0-9]{2}"));
    }

    /** The credit home's menu handler, on a host page. */
    private static androidx.fragment.app.FragmentActivity menuHost() {
        // The handler needs a fragment, so an empty one is added under the tag "menu". commitNow
        // adds it synchronously, so it can be found at once.
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment page = new androidx.fragment.app.Fragment();
        host.getSupportFragmentManager().beginTransaction().add(page, "menu").commitNow();
        return host;
    }

    /**
     * Builds the handler on the host's "menu" fragment, navigates, and returns the intent the host
     * started. Robolectric gives null when nothing was started.
     */
    private static android.content.Intent opened(androidx.fragment.app.FragmentActivity host, int pageId) {
        new cn.com.ralvilix.trade.TradeMenuClickHandler(host.getSupportFragmentManager().findFragmentByTag("menu")).navigateTo(pageId);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The credit menu's shortcuts open the shared new-stock menu and preferences for the credit account, and N-Grid. */
    @Test
    public void creditMenuShortcutsOpenTheSharedPages() {
        androidx.fragment.app.FragmentActivity host = menuHost();
        android.content.Intent next = opened(host, cn.com.ralvilix.trade.RzrqTradeMainFragment.PageNavigator.PageId.pageNewStock);
        assertEquals("cn.com.ralvilix.trade.activity.NewStockMenuActivity", next.getComponent().getClassName());
        // No login is made in this test; the credit login type in the intent comes from the credit
        // menu's handler itself.
        assertEquals(LoginType.LOGIN_TYPE_CREDIT, next.getSerializableExtra("loginType"));
        next = opened(host, cn.com.ralvilix.trade.RzrqTradeMainFragment.PageNavigator.PageId.pagePreference);
        assertEquals("cn.com.ralvilix.trade.activity.TradePrefActivity", next.getComponent().getClassName());
        assertEquals(LoginType.LOGIN_TYPE_CREDIT, next.getSerializableExtra("loginType"));
        next = opened(host, cn.com.ralvilix.trade.RzrqTradeMainFragment.PageNavigator.PageId.pageNewGrid);
        assertEquals("cn.com.ralvilix.hq.detail.ngrid.NGridFirstActivity", next.getComponent().getClassName());
    }

    /** The credit menu's 两融业务公告 lists the bulletins, newest first. */
    @Test
    public void businessBulletinsListNewestFirst() throws Exception {
        androidx.fragment.app.FragmentActivity host = menuHost();
        android.content.Intent next = opened(host, cn.com.ralvilix.trade.RzrqTradeMainFragment.PageNavigator.PageId.pageBusinessBulletin);
        androidx.fragment.app.FragmentActivity page = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.HotNewsSingleSectionActivity.class, next).setup().get();
        android.widget.ListView list = page.findViewById(cn.com.ralvilix.trade.R.id.list);
        // Waits for at least three bulletins before their order is checked.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // Index 0 and index 2 are compared by title; the test's comment reads this order as newest
        // first.
        assertEquals("关于调整融资融券标的证券范围的公告", ((cn.com.ralvilix.trade.data.NewsItem) list.getAdapter().getItem(0)).title);
        assertEquals("融资融券业务风险提示", ((cn.com.ralvilix.trade.data.NewsItem) list.getAdapter().getItem(2)).title);
    }

    /** The credit other-query menu opens the target securities, listed from the credit account's targets. */
    @Test
    public void otherQueryListsTargetSecurities() throws Exception {
        login();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        androidx.fragment.app.FragmentActivity menu = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class, intent).setup().get();
        // Taps the target-securities row once it has a height; tap() also moves the clock on
        // before clicking.
        tap(menu.findViewById(cn.com.ralvilix.trade.R.id.targetStockLL));
        android.content.Intent next = shadowOf(menu).getNextStartedActivity();
        // The menu row opens the same activity class with its Function extra naming the
        // target-stock query.
        assertEquals("targetstock", next.getStringExtra("Function"));
        androidx.fragment.app.FragmentActivity page = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class, next).setup().get();
        android.widget.ListView list = page.findViewById(cn.com.ralvilix.trade.R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
    }

    /** A credit page of the account, as its menu row starts it. */
    private static androidx.fragment.app.FragmentActivity creditPage(Class<? extends androidx.fragment.app.FragmentActivity> type,
            String pageType) {
        // pageType may be null, and every caller here passes null; putExtra stores it as given.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT).putExtra("pageType", pageType);
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the menu's row once the screen has laid it out with a height. */
    private static void tap(android.view.View row) throws InterruptedException {
        // A click before layout could miss the row, so the row must first have a non-zero height.
        await(() -> row.getHeight() > 0);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        row.performClick();
    }

    /** The credit other-query page that the menu's row {@code item} opens. */
    private static androidx.fragment.app.FragmentActivity subQuery(androidx.fragment.app.FragmentActivity menu, int item)
            throws InterruptedException {
        // The sub-page is built from the intent the menu row started.
        tap(menu.findViewById(item));
        return org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The page's list, asked again for 1 to 15 December 2026 (as its date tabs ask) where {@code dated}. */
    private static android.widget.ListView list(androidx.fragment.app.FragmentActivity page, boolean dated) {
        // Only dated queries receive the range. from keeps the current time of day, and to ends
        // the range on the fifteenth of December.
        if (dated) {
            java.util.Calendar from = java.util.Calendar.getInstance(), to = java.util.Calendar.getInstance();
            from.set(2026, java.util.Calendar.DECEMBER, 1);
            to.set(2026, java.util.Calendar.DECEMBER, 15);
            ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) page.getSupportFragmentManager()
                    .findFragmentById(cn.com.ralvilix.trade.R.id.container)).onDateRangeChanged(from, to);
        }
        // The list is returned whether or not a range was sent.
        return page.findViewById(cn.com.ralvilix.trade.R.id.listView);
    }

    /**
     * Reads one field of one row from the query adapter. Another adapter type gives a
     * ClassCastException.
     */
    private static String field(android.widget.ListView list, int row, TradeField field) {
        return cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryUtils.getFieldValue(
                ((cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryAdapter) list.getAdapter()).getRow(row), field);
    }

    /**
     * The other credit queries from the menu: the statement and delivery notes of the trades that opened the
     * contracts, the closed and open contracts, the collateral securities, the shares still to be sold short and the
     * lending positions, each from the credit account's state.
     */
    @Test
    public void otherQueriesShowTheCreditAccountsState() throws Exception {
        login();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        androidx.fragment.app.FragmentActivity menu = org.robolectric.Robolectric.buildActivity(
                cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity.class, intent).setup().get();
        // Runs the main looper's pending work so the menu rows are laid out before they are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.ListView dzd = list(subQuery(menu, cn.com.ralvilix.trade.R.id.dzdLL), true);
        // The financing buy of 1 December and the short sale of 8 December; the contract of November is outside.
        await(() -> dzd.getAdapter().getCount() == 2);
        assertEquals("融资买入", field(dzd, 0, TradeField.DIGESTNAME));
        // The financing buy reads as cash out, negative, and the short sale as cash in, positive.
        assertEquals("-16400.00", field(dzd, 0, TradeField.FUNDEFFECT2));
        assertEquals("12000.00", field(dzd, 1, TradeField.FUNDEFFECT2));
        android.widget.ListView jgd = list(subQuery(menu, cn.com.ralvilix.trade.R.id.jgdLL), true);
        await(() -> jgd.getAdapter().getCount() == 2);
        // The second delivery note's business date must be that of the short sale.
        assertEquals("20261208", field(jgd, 1, TradeField.BIZDATE3));

        // The closed-contract page is opened without a range; a wider range is sent to it further
        // down.
        android.widget.ListView ypc = list(subQuery(menu, cn.com.ralvilix.trade.R.id.ypcContractLL), false);
        android.widget.ListView wpc = list(subQuery(menu, cn.com.ralvilix.trade.R.id.wpcContractLL), false);
        await(() -> wpc.getAdapter().getCount() == 2);
        assertEquals("16400.00", field(wpc, 0, TradeField.FUNDREMAIN));
        // Of the open contracts, the financing one keeps 16400 of money owed and the short one 100
        // shares owed.
        assertEquals("100", field(wpc, 1, TradeField.STKREMAIN));
        // The closed contract opened on 5 November, asked for from 1 November.
        java.util.Calendar from = java.util.Calendar.getInstance(), to = java.util.Calendar.getInstance();
        // to stays at now, so the range runs from November up to today.
        from.set(2026, java.util.Calendar.NOVEMBER, 1);
        ((cn.com.ralvilix.widget.DateTabLayout.DateRangeCallback) ((androidx.fragment.app.FragmentActivity) ypc.getContext())
                .getSupportFragmentManager().findFragmentById(cn.com.ralvilix.trade.R.id.container)).onDateRangeChanged(from, to);
        // Exactly one closed contract falls in the wider range; its clearing amount is checked
        // next.
        await(() -> ypc.getAdapter().getCount() == 1);
        assertEquals("11500.00", field(ypc, 0, TradeField.CLEARAMT));

        android.widget.ListView collateral = list(subQuery(menu, cn.com.ralvilix.trade.R.id.securityStockLL), false);
        await(() -> collateral.getAdapter().getCount() == 6);
        // The first collateral row must carry a pledge rate of 0.70.
        assertEquals("0.70", field(collateral, 0, TradeField.PLEDGERATE));
        // 贵州茅台 has no shares to lend: five short-able targets.
        android.widget.ListView quota = list(subQuery(menu, cn.com.ralvilix.trade.R.id.rqAvlLimitLL), false);
        // The short-sale quota page lists five rows, matching the five short-able targets of the
        // target presenter.
        await(() -> quota.getAdapter().getCount() == 5);
        androidx.fragment.app.FragmentActivity positions = subQuery(menu, cn.com.ralvilix.trade.R.id.rqPositionSearchLL);
        androidx.recyclerview.widget.RecyclerView lending = positions.findViewById(cn.com.ralvilix.trade.R.id.rcvView);
        // The lending positions page uses a RecyclerView rather than the list view, and it must
        // show five positions.
        await(() -> lending.getAdapter() != null && lending.getAdapter().getItemCount() == 5);
    }
}
