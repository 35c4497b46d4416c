/*
 * Runs the older screens and a bound service against a Gateway that is started once per class and
 * stopped after all tests. Tests that use the network first call connect, which sets up
 * preferences and the network environment and points AppHosts at the gateway's port. Tests that
 * need a trade account then call login, which waits for the first callback of a common trade
 * login. Each test drives one screen or service through Robolectric and waits with await for
 * asynchronous replies. Refusals are checked through the latest AlertDialog's message (read by
 * alert) or the latest toast.
 */
package com.sytenia.stock;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.galvizo.gui.base.MapResultFragment;
import cn.galvizo.gui.fund.SelectOpenFundActivity;
import cn.galvizo.gui.fund.econtract.ContractFragment;
import cn.galvizo.gui.fund.econtract.EContractStep;
import cn.galvizo.gui.fund.econtract.InvestRiskStep;
import cn.galvizo.gui.fund.econtract.OpenAccountFragment;
import cn.galvizo.gui.fund.econtract.SignEContractActivity;
import cn.galvizo.gui.fund.econtract.WizardFragment;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.activity.EContractCheckActivity;
import com.sytenia.stock.account.FundOpenSignActivity;
import com.sytenia.stock.stare.StareRecordActivity;
import com.sytenia.stock.stare.StareSetActivity;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older generation's screens against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class LegacyJobsTest {
    private static Gateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        // The port in use is read back through gateway.port() in connect, not taken from this
        // argument.
        gateway = Gateway.start(0);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static void connect() {
        // Robolectric gives each test a fresh application, so every networked test repeats this
        // set-up before pointing AppHosts at the port.
        PrefStore.init(RuntimeEnvironment.getApplication());
        try {
            EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked, so connect and the tests need not
            // declare it.
            throw new IllegalStateException(e);
        }
        AppHosts.pointAt(gateway.port());
    }


    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null, not "", when no alert is showing, so assertEquals can tell "no alert" from
        // an empty message; the message is read through the shadow.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** Logs the common trade account in. */
    private static void login() throws InterruptedException {
        PhoneHolder.setPhoneNum("13800000000");
        // Every callback adds to heard, so await stops at the first answer of any kind: success,
        // error message, invalid phone or network error. Which answer arrived is not checked here.
        ArrayList<Object> heard = new ArrayList<>();
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { heard.add(result); }

            public void onErrorMessage(String msg) { heard.add(msg); }

            public void onPhoneInvalid(String msg) { heard.add(msg); }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { heard.add(info); }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> !heard.isEmpty());
    }

    /** The guide pages; the start button shows on the last page only and ends the guide. */
    @Test
    public void guidePages() {
        ShowCenter guide = Robolectric.buildActivity(ShowCenter.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View startButton = guide.findViewById(R.id.startBtn);
        // Four pages, indices 0 to 3; the start button shows only on index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // idle lets the page-change callback run before the button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, startButton.getVisibility());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        // Returns to the last page so that the click happens in the state where the start button
        // shows.
        pager.setCurrentItem(3);
        startButton.performClick();
        assertTrue(guide.isFinishing());
    }

    /** A bound app reads the token of the trade login; none before a login. */
    @Test
    public void tokenForOtherApps() throws Exception {
        connect();
        // With the accounts cleared, getToken must answer null before any login.
        AccountManager.clearAll();
        StockQueryInterface service = StockQueryInterface.StockQueryStub.asInterface(
            Robolectric.buildService(JL1ZxgAIDLService.class).create().get().onBind(new Intent()));
        assertNull(service.getToken());
        login();
        String token = service.getToken();
        // The token is the logged-in account's comUrl, which carries the customer id as a custid=
        // parameter.
        assertEquals(AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).comUrl, token);
        assertTrue(token, token.contains("custid="));
    }

    /** Watch a stock's price; a target on the wrong side of the price is refused; the record lists and deletes. */
    @Test
    public void priceWatch() throws Exception {
        connect();
        // A non-zero pushId; the messages test shows that 0 makes the message center refuse.
        AppState.pushId = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StareSetActivity.class)
            .putExtra("stockCode", "600000").putExtra("stockMarket", "2");
        StareSetActivity set = Robolectric.buildActivity(StareSetActivity.class, intent).setup().get();
        TextView price = set.findViewById(R.id.curPriceTV);
        await(() -> price.getText().length() > 0);
        assertEquals("浦发银行", ((TextView) set.findViewById(R.id.stockNameTV)).getText().toString());
        // The target prices below are derived from the quote read back here, so the test does not
        // depend on the exact price served.
        double last = Double.parseDouble(price.getText().toString());
        TextView confirm = set.findViewById(R.id.yh_title_search);

        // Neither the rising nor the falling switch is on yet, so the first confirm is refused
        // with an alert.
        confirm.performClick();
        assertEquals("请至少打开股价涨到价开关或股价跌到价开关!", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        set.findViewById(R.id.upPriceCB).performClick();
        ((EditText) set.findViewById(R.id.upPriceET)).setText(String.valueOf(last - 1));
        confirm.performClick();
        assertEquals("您的股价涨到价低于当前价，请重新设置!", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Two decimals, so the record row's text can be compared exactly; a price of 10.5 gives
        // "11.50", and the row must read "股价涨到 11.50 元".
        String up = String.format("%.2f", last + 1);
        ((EditText) set.findViewById(R.id.upPriceET)).setText(up);
        confirm.performClick();
        // A valid rising target is saved and the screen finishes.
        await(set::isFinishing);

        ActivityController<StareRecordActivity> records = Robolectric.buildActivity(StareRecordActivity.class).setup();
        ListView list = records.get().findViewById(R.id.msgListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("股价涨到 " + up + " 元", ((TextView) row.findViewById(R.id.info)).getText().toString());
        assertEquals("监控中", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // The delete click empties the shown adapter at once; the lines below check that a reload
        // is empty too.
        row.findViewById(R.id.delete).performClick();
        ListAdapter shown = list.getAdapter();
        assertEquals(0, shown.getCount());
        // A real sleep on the test thread, not looper time, so work running on other threads can
        // go on before the screen reloads.
        Thread.sleep(300);
        records.pause().resume();
        // After pause and resume, the screen loads a new adapter, told apart by identity from the
        // one held in shown.
        await(() -> list.getAdapter() != shown);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A target price that is no number ("." alone) is refused with a notice. */
    @Test
    public void priceWatchTargetNotANumber() throws Exception {
        connect();
        AppState.pushId = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StareSetActivity.class)
            .putExtra("stockCode", "600000").putExtra("stockMarket", "2");
        StareSetActivity set = Robolectric.buildActivity(StareSetActivity.class, intent).setup().get();
        await(() -> ((TextView) set.findViewById(R.id.curPriceTV)).getText().length() > 0);
        set.findViewById(R.id.upPriceCB).performClick();
        ((EditText) set.findViewById(R.id.upPriceET)).setText(".");
        set.findViewById(R.id.yh_title_search).performClick();
        assertEquals("您的股价涨到价未设置!", alert());
    }

    /** The message list, a text message fetched whole, a linked one opened at once; no list without a subscription. */
    @Test
    public void messages() throws Exception {
        connect();
        // pushId 0 makes the center show an error toast instead of loading the list.
        AppState.pushId = 0;
        ActivityController<MessageCenterActivity> refused = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误: 订阅服务不可用", ShadowToast.getTextOfLatestToast());
        // The refused screen is torn down before the second one is built.
        refused.pause().destroy();

        AppState.pushId = 7;
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.msgListView);
        // Three messages are expected: index 0 is a text message and index 2 a linked one.
        await(() -> list.getAdapter().getCount() == 3);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("系统维护通知", title.getText().toString());
        // Message 0 is unread until it is opened.
        assertTrue(!MessageAdapter.getMessage(0).read);

        list.performItemClick(null, 0, 0);
        Intent[] opened = new Intent[1];
        // A lambda can only capture effectively final variables, so the intent goes into a
        // one-element array. The condition stores the first started activity and then stops
        // calling getNextStartedActivity, which removes what it returns.
        await(() -> opened[0] != null || (opened[0] = shadowOf(center).getNextStartedActivity()) != null);
        MessageViewerActivity viewer = Robolectric.buildActivity(MessageViewerActivity.class, opened[0]).setup().get();
        // The whole text of message 0 is fetched when it is opened; its two lines are joined with
        // the platform line separator.
        assertEquals("本周六22:00至次日06:00系统维护，期间暂停查询服务。" + System.lineSeparator() + "请提前安排。",
            ((TextView) viewer.findViewById(R.id.contentTextView)).getText().toString());
        // A text message hides the OK button; the linked message below shows it.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.title_button_ok).getVisibility());
        // Opening the message marked it read.
        assertTrue(MessageAdapter.getMessage(0).read);

        list.performItemClick(null, 2, 2);
        // The linked message starts its viewer without a wait, so the next started activity can be
        // read at once.
        viewer = Robolectric.buildActivity(MessageViewerActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("两融业务开通提醒", ((TextView) viewer.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_button_ok).getVisibility());
    }

    private static ListView shownList(SelectOpenFundActivity picker) {
        // The picker shows its current list as a MapResultFragment in android.R.id.content; the
        // helper returns null while no fragment is attached.
        Fragment shown = picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return shown == null ? null : ((MapResultFragment) shown).resultList;
    }

    /** A fund to buy: a company, then one of its open funds; 确定 with none chosen does nothing. */
    @Test
    public void fundPicker() throws Exception {
        connect();
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectOpenFundActivity.class).putExtra("fundType", "shengou");
        SelectOpenFundActivity picker = Robolectric.buildActivity(SelectOpenFundActivity.class, intent).setup().get();
        ListView companies = shownList(picker);
        await(() -> companies.getAdapter() != null);
        assertEquals("华安基金", companies.getAdapter().getItem(0));
        companies.performItemClick(null, 0, 0);
        // Picking a company replaces the fragment, so the funds come in a different ListView; the
        // wait covers both the swap and its adapter.
        await(() -> shownList(picker) != companies && shownList(picker).getAdapter() != null);
        ListView funds = shownList(picker);
        assertEquals(2, funds.getAdapter().getCount());
        TextView ok = picker.findViewById(R.id.yh_title_search);
        ok.performClick();
        // With no fund chosen, 确定 leaves the picker open.
        assertTrue(!picker.isFinishing());
        funds.performItemClick(null, 1, 1);
        ok.performClick();
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        // The result carries the chosen fund's row as a HashMap under "data", and passes fundType
        // back as "shengou", the value it was opened with.
        assertEquals("040046", ((HashMap<?, ?>) chosen.getSerializableExtra("data")).get("ofcode"));
        assertEquals("shengou", chosen.getStringExtra("fundType"));
    }

    private static FundOpenSignActivity agreement() throws InterruptedException {
        FundOpenSignActivity screen = Robolectric.buildActivity(FundOpenSignActivity.class).setup().get();
        // The agreement text arrives asynchronously; the tests tap agree or disagree only after it
        // has loaded.
        await(() -> screen.findViewById(R.id.agreementContent) != null
            && ((TextView) screen.findViewById(R.id.agreementContent)).getText().length() > 0);
        return screen;
    }

    /** The fund self-service account agreement: declined, signed (RESULT_OK once acknowledged), refused a second time. */
    @Test
    public void fundAccountAgreement() throws Exception {
        connect();
        login();
        FundOpenSignActivity declined = agreement();
        assertTrue(((TextView) declined.findViewById(R.id.agreementContent)).getText().toString().startsWith("开放式基金自助开户协议"));
        declined.findViewById(R.id.disagreeButton).performClick();
        assertTrue(declined.isFinishing());
        // Declining finishes at once with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());

        FundOpenSignActivity signing = agreement();
        signing.findViewById(R.id.agreeButton).performClick();
        await(() -> "开放式基金自助开户协议签署已提交。".equals(alert()));
        // Only the alert's positive button finishes the screen; idle runs the work that click
        // posts, and the result is RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());

        // The account has already signed above, so a second agree finishes with a toast and
        // RESULT_CANCELED.
        FundOpenSignActivity again = agreement();
        again.findViewById(R.id.agreeButton).performClick();
        await(again::isFinishing);
        assertEquals("您已签署过该协议", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    /** The agreement screen, recreated (turned), still declines. */
    @Test
    public void fundAccountAgreementRecreated() throws Exception {
        connect();
        login();
        ActivityController<FundOpenSignActivity> screen = Robolectric.buildActivity(FundOpenSignActivity.class).setup();
        // recreate destroys the activity and builds it again, as a configuration change does;
        // get() then returns the new instance, whose disagree button must still finish the screen.
        screen.recreate();
        screen.get().findViewById(R.id.disagreeButton).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
    }

    private static Fragment shown(SignEContractActivity wizard) {
        // R.id.container holds the fragment of the wizard's current step.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the view of the shown step, then lets the screen settle. */
    private static void tap(SignEContractActivity wizard, int id) {
        wizard.findViewById(id).performClick();
        // idle runs the fragment transactions and posted work the click causes, so the next lookup
        // sees the new step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SignEContractActivity wizard, int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /** Reads the contract shown and agrees. */
    private static void agree(SignEContractActivity wizard) throws InterruptedException {
        await(() -> shown(wizard) instanceof ContractFragment);
        // On the contract page, confirmButton is the agreement; the wizard then returns from the
        // contract.
        tap(wizard, R.id.confirmButton);
    }

    /**
     * A fund's e-contract signing wizard, as the fund list hands a fund on (param): the
     * e-signature engagement, a fund account at the company (a name is asked for), the risk test
     * (every question answered), the disclosure and confirmation for a fund above the rating, the
     * contracts (all read before signing); RESULT_OK, and the fund's e-contract state is signed.
     */
    @Test
    public void eContractWizard() throws Exception {
        connect();
        login();
        // The parameters the wizard reads from the fund list; ofcode 110011 is also the fund whose
        // e-contract state is checked at the end.
        HashMap<String, String> param = new HashMap<>();
        param.put("iskh", "0");
        param.put("dzhetype", "1");
        param.put("type", "1");
        param.put("ofcode", "110011");
        param.put("tacode", "50");
        param.put("taname", "易方达基金");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignEContractActivity.class).putExtra("param", param);
        SignEContractActivity wizard = Robolectric.buildActivity(SignEContractActivity.class, intent).setup().get();
        LinearLayout steps = wizard.findViewById(R.id.stepList);
        // Five steps are listed, and index 2 is the risk test.
        assertEquals(5, steps.getChildCount());
        assertEquals("3. 风险承受能力测评", ((TextView) steps.getChildAt(2)).getText().toString());

        // First step: the e-signature engagement, whose contract must be read and agreed before
        // the step list comes back.
        tap(wizard, R.id.nextButton);
        await(() -> "电子签名约定书".equals(text(wizard, R.id.stepContent)));
        tap(wizard, R.id.stepButton);
        agree(wizard);
        await(() -> shown(wizard) instanceof WizardFragment);

        tap(wizard, R.id.nextButton);
        // The second step's checkbox must be ticked before stepButton opens the account form.
        tap(wizard, R.id.stepCheck);
        tap(wizard, R.id.stepButton);
        assertTrue(shown(wizard) instanceof OpenAccountFragment);
        // Opening the account with an empty name is refused with an alert.
        tap(wizard, R.id.openButton);
        assertEquals("请输入开户人姓名", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) wizard.findViewById(R.id.accountName)).setText("张三");
        tap(wizard, R.id.openButton);
        await(() -> shown(wizard) instanceof WizardFragment);

        tap(wizard, R.id.nextButton);
        LinearLayout questions = wizard.findViewById(R.id.stepList);
        // The questions arrive asynchronously; stepList has more than two children once they have
        // loaded.
        await(() -> questions.getChildCount() > 2);
        tap(wizard, R.id.stepButton);
        // stepButton with no answers names the first unanswered question.
        assertEquals("请回答第1题", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Clicks the first option of each RadioGroup and skips other children, such as question
        // labels.
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof RadioGroup) ((RadioGroup) questions.getChildAt(i)).getChildAt(0).performClick();
        }
        tap(wizard, R.id.stepButton);
        // Submitting the answers gives a rating alert mentioning 保守型; its positive button returns
        // to the step list.
        await(() -> alert() != null && alert().contains("保守型"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(wizard) instanceof WizardFragment);

        tap(wizard, R.id.nextButton);
        await(() -> shown(wizard) instanceof InvestRiskStep);
        // The fund is rated above the tested level, so a disclosure names that level, and its
        // contract must be agreed.
        assertTrue(text(wizard, R.id.stepContent).contains("高于您的风险承受能力（保守型）"));
        tap(wizard, R.id.stepButton);
        agree(wizard);
        await(() -> shown(wizard) instanceof WizardFragment);

        tap(wizard, R.id.nextButton);
        // The contract step is ready when stepList has four children; the contracts to read are at
        // indices 2 and 3.
        await(() -> shown(wizard) instanceof EContractStep && ((LinearLayout) wizard.findViewById(R.id.stepList)).getChildCount() == 4);
        tap(wizard, R.id.stepButton);
        // Signing before every contract has been read and agreed is refused.
        assertEquals("请先阅读并同意全部合同", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        for (int i = 2; i < 4; i++) {
            ((LinearLayout) wizard.findViewById(R.id.stepList)).getChildAt(i).performClick();
            agree(wizard);
        }
        tap(wizard, R.id.stepButton);
        await(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        Intent check = new Intent(RuntimeEnvironment.getApplication(), EContractCheckActivity.class)
            .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("ofCode", "110011");
        // A separate screen reads the state of fund 110011 afterwards, so the signed state is
        // checked apart from the wizard.
        EContractCheckActivity state = Robolectric.buildActivity(EContractCheckActivity.class, check).setup().get();
        TextView status = state.findViewById(R.id.contractStatusTv);
        await(() -> status.getText().length() > 0);
        assertEquals("已签署", status.getText().toString());
    }
}
