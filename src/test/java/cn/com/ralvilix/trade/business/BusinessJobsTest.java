package cn.com.ralvilix.trade.business;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.AccountSubscribeActivity;
import cn.com.ralvilix.widget.CaptchaView;
import gateway.AppHosts;
import gateway.Gateway;
import gateway.WebFunctions;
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
import java.time.Duration;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.trade.business.sti.StiOpenedRightFragment;
import cn.com.ralvilix.trade.business.sti.StiRightsetActivity;
import cn.com.ralvilix.trade.rightset.QuestionnaireFragment;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.trade.rightset.TradeRightSetActivity;
import cn.com.ralvilix.trade.risktest.RiskTestPresenter;
import cn.com.ralvilix.trade.risktest.RiskTestView;
import org.robolectric.android.controller.ActivityController;

/**
 * Business handling (业务办理) screens as TradeBusinessActivity hosts them, and the account
 * subscription screen, against the gateway stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class BusinessJobsTest {
    private static boolean connected;

    /** Stands in for TradeBusinessActivity: the listeners its business pages call. */
    public static class Host extends FragmentActivity implements FreezeFragment.FreezeFragListener,
            ModifyContactFragment.ModifyContactListener, ModifyReservedFragment.ModifyReservedListener,
            ESignEngagementFragment.ESignEngagementListener, OpenSTFragment.OpenSTListener,
            cn.com.ralvilix.trade.ContentFragment.ContentFragmentListener, cn.com.ralvilix.trade.IndexSelectListener {
        int done;
        /** The arguments the ST list handed on for the risk page, under the keys the host gives them. */
        Bundle riskArgs;
        String signFuncNo;
        int selected = -1;

        public void onNoShareholder() { }

        public void onOpenSTShown() { }

        public void showTips(ArrayList<cn.com.ralvilix.model.trade.base.TradeTip> tips, ResultCallback callback) { }

        public void openRightSign(String market, String rightType, String secuid, String custid, String fundId, String operType) {
            riskArgs = new Bundle();
            for (String[] kv : new String[][] {{"market", market}, {"righttype", rightType}, {"secuid", secuid},
                    {"custid", custid}, {"fundid", fundId}, {"opertype", operType}}) riskArgs.putString(kv[0], kv[1]);
        }

        public void setToolbarTitle(String title) { }

        public void setRightButtonVisible(boolean visible) { }

        public void onIndexSelected(int id) { selected = id; }

        public void onReadyToLoad() { }

        public void onContactLoaded() { }

        public void onSubmitSuccess() { done++; }

        public void onModifyReservedShown() { }

        public void onModifyReservedDone() { done++; }

        public void onLoadStart() { }

        public void onSignRequested(String engagementCode) { signFuncNo = engagementCode; }

        public void onSignConfirmed2() { }
    }

    @Before
    public void connect() throws Exception {
        if (!connected) {
            AppHosts.connect(RuntimeEnvironment.getApplication());
            connected = true;
        }
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    /** A click through the app's ThrottledClickListener, which takes one click per 500 ms of uptime. */
    private static void click(android.view.View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private static <F extends Fragment> F show(FragmentActivity host, F fragment) {
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The text of the message dialog shown last, or null; it is closed so that the next one counts. */
    private static String takeMessage(FragmentActivity host) {
        String text = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) {
                text = f.getArguments().getString("TEXT");
                host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        return text;
    }

    private static String awaitMessage(FragmentActivity host) throws InterruptedException {
        final String[] text = new String[1];
        await(() -> text[0] != null || (text[0] = takeMessage(host)) != null);
        return text[0];
    }

    /** Waits for a confirm dialog and closes it; returns its title. */
    private static String awaitConfirm(FragmentActivity host) throws InterruptedException {
        final String[] title = new String[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConfirmDialogFragment) {
                    title[0] = String.valueOf(f.getArguments().getCharSequence("TITLE"));
                    host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                }
            }
            return title[0] != null;
        });
        return title[0];
    }

    /** Freeze, and unfreeze after the notice. */
    @Test
    public void freezeScreenFreezesTheFundAccountAndUnfreezesItAfterTheNotice() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, new FreezeFragment());
        RecyclerView list = host.findViewById(R.id.rclView);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.text);
        assertEquals("10880001（未冻结）", row.getText().toString());

        // The switch asks first (confirm 1); an account not frozen is frozen at once.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        confirm(host, "资金冻结", "OK");
        ok(host, "资金账户10880001已冻结");
        await(() -> list.getChildCount() == 1
                && "10880001（已冻结）".equals(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString()));

        // Unfreezing shows the gateway's notice (confirm 2) before the change.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        confirm(host, "资金解冻", "OK");
        confirm(host, "解冻确认", "OK");
        assertEquals("资金账户10880001已解冻", awaitMessage(host));
    }

    /** The contact change. */
    @Test
    public void contactScreenChangesTheAddressBehindTheSmsCodeAndKeepsConfirmOffForABadPostcode() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, new ModifyContactFragment());
        TextView custId = host.findViewById(R.id.custID);
        EditText postCode = host.findViewById(R.id.postCode), address = host.findViewById(R.id.address);
        CaptchaView captcha = host.findViewById(R.id.captcha);
        await(() -> custId.getText().length() > 0);
        assertEquals("13800000000", captcha.getPhoneNum());

        click(captcha.findViewById(cn.com.ralvilix.global.R.id.verifyBtn));
        await(() -> WebFunctions.smsCode("13800000000") != null);
        captcha.captchaEdit.setText(WebFunctions.smsCode("13800000000"));
        postCode.setText("10003");
        address.setText("上海市浦东新区世纪大道100号");
        assertFalse(host.findViewById(R.id.confirm).isEnabled());
        postCode.setText("200120");
        assertTrue(host.findViewById(R.id.confirm).isEnabled());

        click(host.findViewById(R.id.confirm));
        confirm(host, "确认信息", "OK");
        ok(host, "联系信息修改已提交。");
        assertEquals(1, host.done);
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        show(again, new ModifyContactFragment());
        EditText shown = again.findViewById(R.id.address);
        await(() -> shown.getText().length() > 0);
        assertEquals("上海市浦东新区世纪大道100号", shown.getText().toString());
    }

    /** The reserved greeting. */
    @Test
    public void reservedInfoScreenRefusesAnEmptyGreetingAndKeepsTheNewOne() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, new ModifyReservedFragment());
        EditText fresh = host.findViewById(R.id.newInfo);
        click(host.findViewById(R.id.confirm));
        assertEquals("请输入预留信息!", awaitMessage(host));

        fresh.setText("平安喜乐");
        click(host.findViewById(R.id.confirm));
        assertEquals("预留信息修改已提交。", awaitMessage(host));
        assertEquals("平安喜乐", AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).prompt);
    }

    /** The e-signature engagement. */
    @Test
    public void eSignScreenOffersSigningWhileUnsignedAndTheSigningPageSignsIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ESignEngagementFragment state = show(host, new ESignEngagementFragment());
        TextView status = host.findViewById(R.id.businessStatus);
        await(() -> status.getText().length() > 0);
        assertEquals("电子签名约定书", ((TextView) host.findViewById(R.id.businessName)).getText().toString());
        assertEquals("未签署", status.getText().toString());
        click(host.findViewById(R.id.signBut));
        assertEquals("tc_mfuncno=1400&tc_sfuncno=1624", host.signFuncNo);

        // The signing page (as the host opens it): the engagement's text, the box ticked, then signed.
        host.getSupportFragmentManager().beginTransaction().remove(state).commitNow();
        SignESignEngageFragment sign = new SignESignEngageFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        args.putInt("code", 3);
        args.putString("signFuncno", host.signFuncNo);
        sign.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sign).commitNow();
        android.widget.CheckBox accept = host.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        await(accept::isEnabled);
        accept.performClick();
        click(host.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn));
        ok(host, "电子签名约定书签署成功");
        assertEquals(3, host.selected);
        host.getSupportFragmentManager().beginTransaction().remove(sign).commitNow();
        show(host, new ESignEngagementFragment());
        TextView signed = host.findViewById(R.id.businessStatus);
        await(() -> "已签署".equals(signed.getText().toString()));
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** The risk-warning board right. */
    @Test
    public void stRightOpensAfterTheRiskNoticeAndIsCancelledAfterItsNotice() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, new OpenSTFragment());
        RecyclerView list = host.findViewById(R.id.rcvView);
        await(() -> list.getChildCount() == 1);
        assertEquals("A100000001 (主股东)", rowText(list, R.id.secuid));
        assertEquals("未开通", rowText(list, R.id.status));

        // A closed right: the agreement check has nothing left to sign, so the risk page opens at once.
        click(list.getChildAt(0));
        await(() -> host.riskArgs != null);
        assertEquals("1", host.riskArgs.getString("market"));
        assertEquals("10880001", host.riskArgs.getString("custid"));
        OpenSTRiskFragment risk = new OpenSTRiskFragment();
        host.riskArgs.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        host.riskArgs.putInt("code", 2);
        risk.setArguments(host.riskArgs);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, risk).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox accept = host.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        await(accept::isEnabled);
        accept.performClick();
        click(host.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn));
        ok(host, "股东账户A100000001已开通风险警示板股票交易权限");
        assertEquals(2, host.selected);

        // An open right: its cancel notice is confirmed, then the right is cancelled.
        host.getSupportFragmentManager().beginTransaction().remove(risk).commitNow();
        OpenSTFragment again = show(host, new OpenSTFragment());
        RecyclerView list2 = host.findViewById(R.id.rcvView);
        await(() -> list2.getChildCount() == 1 && "已开通".equals(rowText(list2, R.id.status)));
        click(list2.getChildAt(0));
        confirm(host, "取消风险警示板股票交易权限", "同意");
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        host.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
        show(host, new OpenSTFragment());
        RecyclerView list3 = host.findViewById(R.id.rcvView);
        await(() -> list3.getChildCount() == 1 && "未开通".equals(rowText(list3, R.id.status)));
    }

    /** The business menu, its entries by name; the single-market ETF rights. */
    @Test
    public void businessMenuOpensItsPagesAndAsksForTheRiskTestBeforeAGuardedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeBusinessActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        TradeBusinessActivity screen = Robolectric.buildActivity(TradeBusinessActivity.class, intent).setup().get();
        cn.com.ralvilix.trade.Screens.tap(screen, "冻结资金");
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FreezeFragment);
        screen.getSupportFragmentManager().popBackStackImmediate();
        // 开通单市场ETF权限 lists each A-share account's single-market ETF right (1400/1030)
        cn.com.ralvilix.trade.Screens.tap(screen, "开通单市场ETF权限");
        cn.com.ralvilix.trade.Screens.row(screen, "0100000001");
        screen.getSupportFragmentManager().popBackStackImmediate();

        // 风险警示板 opens only after the risk test, which this account has not taken.
        cn.com.ralvilix.trade.Screens.tap(screen, "开通风险警示板");
        assertEquals(screen.getString(R.string.riskTestTip), awaitConfirm(screen));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BusinessMainFragment);
    }

    /** The ChiNext right. */
    @Test
    public void chinextRightIsSignedThroughTheDisclosureAndAContactOtherThanTheHolder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.trade.activity.CybzqActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        FragmentActivity screen = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.CybzqActivity.class, intent)
                .setup().get();
        await(() -> screen.findViewById(R.id.rcvView) != null
                && ((RecyclerView) screen.findViewById(R.id.rcvView)).getChildCount() == 1);
        RecyclerView list = screen.findViewById(R.id.rcvView);
        assertEquals("0100000001 (主股东)", rowText(list, R.id.secuid));
        assertEquals("未开通", rowText(list, R.id.status));

        // The assets suffice (3014), so the exchange serial is fetched (3015); when its 30 s timer ends the
        // disclosure is asked for (3017) and shown to be read.
        click(list.getChildAt(0));
        await(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof cn.com.ralvilix.interactive.TimerDialogFragment));
        android.widget.CheckBox accept = null;
        // The timer counts 30 s of real time.
        for (long end = System.currentTimeMillis() + 45000; accept == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            accept = screen.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        }
        android.widget.CheckBox box = accept;
        await(() -> box != null && box.isEnabled());
        box.performClick();
        click(screen.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn));
        shadowOf(Looper.getMainLooper()).idle();

        // The contact form: each field says what it takes, above 确定; the holder's own mobile keeps submit off;
        // another number lets it sign.
        EditText name = screen.findViewById(R.id.nameText), phone = screen.findViewById(R.id.phoneNum);
        assertEquals("联系人", String.valueOf(name.getHint()));
        assertEquals("手机号码", String.valueOf(phone.getHint()));
        await(() -> name.getHeight() > 0 && name.getBottom() <= screen.findViewById(R.id.submitBtn).getTop());
        name.setText("王五");
        phone.setText("13800000000");
        assertFalse(screen.findViewById(R.id.submitBtn).isEnabled());
        phone.setText("13900000000");
        assertTrue(screen.findViewById(R.id.submitBtn).isEnabled());
        click(screen.findViewById(R.id.submitBtn));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialogFragment) click(((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(R.id.okBtn));
        }
        assertEquals("股东账户0100000001创业板交易权限已开通", awaitMessage(screen));
    }

    /** Account subscriptions. */
    @Test
    public void accountSubscriptionListsTheSubscriptionsOfThisDevice() throws Exception {
        gateway.Devices.utid();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSubscribeActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        AccountSubscribeActivity screen = Robolectric.buildActivity(AccountSubscribeActivity.class, intent).setup().get();
        // Without a push id the screen starts the message service, which registers the device (1600/1).
        Robolectric.buildService(cn.com.ralvilix.msgservice.MsgService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> screen.findViewById(R.id.rclView) != null
                && ((RecyclerView) screen.findViewById(R.id.rclView)).getAdapter().getItemCount() == 3);
        RecyclerView list = screen.findViewById(R.id.rclView);
        await(() -> list.getChildCount() == 3 && list.getChildAt(0).getHeight() > 0);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("成交回报", title.getText().toString());

        assertFalse(((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.subscribe)).isChecked());
    }

    /** The business menu (TradeBusinessActivity) with the page of a row whose risk check has passed, as the row opens it. */
    private static TradeBusinessActivity businessPage(int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeBusinessActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        TradeBusinessActivity screen = Robolectric.buildActivity(TradeBusinessActivity.class, intent).setup().get();
        screen.onRiskPassed(row);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** 基金自助开户协议 (business menu code 6) shows it unsigned; signing its text leaves it signed with the date. */
    @Test
    public void fundAccountAgreementIsSignedThroughItsText() throws Exception {
        TradeBusinessActivity screen = businessPage(6);
        TextView state = screen.findViewById(R.id.signDateTv);
        await(() -> state.getText().length() > 0);
        assertEquals("未签署", state.getText().toString());
        click(screen.findViewById(R.id.signBut));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox accept = screen.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        await(accept::isEnabled);
        accept.performClick();
        click(screen.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn));
        // Its OK leaves the signing page for the state page.
        ok(screen, screen.getString(R.string.signFundOpenAccProSucTip));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FundAccAgrStatusFragment);
        TextView signed = screen.findViewById(R.id.signDateTv);
        await(() -> signed.getText().toString().matches("\\d{8}"));
    }

    /** 设置主股东账户 (business menu code 1): the main account is told so; another Shanghai account, confirmed, becomes the main one. */
    @Test
    public void mainShareholderAccountIsSetToAnotherShanghaiAccount() throws Exception {
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        TradeBusinessActivity screen = businessPage(1);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.list);
        // The market titles and the accounts: 上海A, the main one and another, 深圳A, its one (and any Connect ones).
        await(() -> list.getChildCount() >= 5 && list.getChildAt(0).getHeight() > 0);
        android.view.View main = null, other = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.holderId);
            if (id != null && "A100000002".contentEquals(id.getText())) main = list.getChildAt(i);
            if (id != null && "A200000002".contentEquals(id.getText())) other = list.getChildAt(i);
        }
        main.performClick();
        assertEquals("[A100000002]已是主股东", awaitMessage(screen));
        other.performClick();
        confirm(screen, "是否将[A200000002]设置为主股东", "OK");
        await(() -> AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).securities.stream()
                .anyMatch(h -> h.secuid.equals("A200000002") && h.isDisabled()));
    }

    /**
     * 身份证信息变更 (business menu code 10): the page asks for the session's web token (1300/11) and opens the
     * business web entry with it, which answers the page's title and address (the page itself is the web server's).
     */
    @Test
    public void idChangePageOpensTheBusinessWebEntryWithTheSessionsToken() throws Exception {
        TradeBusinessActivity menu = businessPage(10);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals("sfzbg_homepage", intent.getStringExtra("func"));
        BusinessWebActivity page = Robolectric.buildActivity(BusinessWebActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.title);
        await(() -> "身份证信息变更".contentEquals(title.getText()));
        android.webkit.WebView web = page.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/web/sfzbg/index.html"));
    }

    /** The business web page's script shows its loading box and then closes it, each over the bridge's own thread as on a phone. */
    @Test
    public void businessWebPageShowsAndClosesItsLoadingBoxFromTheBridge() throws Exception {
        TradeBusinessActivity menu = businessPage(10);
        BusinessWebActivity page = Robolectric.buildActivity(BusinessWebActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        cn.com.ralvilix.chinastockopenaccount.business.EUExProgress progress = (cn.com.ralvilix.chinastockopenaccount.business.EUExProgress)
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getJavascriptInterface("uexProgress");
        AppHosts.onBridgeThread(progress::show);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(box != null && box.isShowing());
        AppHosts.onBridgeThread(progress::dismiss);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isShowing());
    }

    /** 电子合同签署 (business menu code 7) lists the funds of the companies where the customer has a TA account, unsigned. */
    @Test
    public void eContractListShowsTheFundsOfTheCustomersCompanies() throws Exception {
        TradeBusinessActivity screen = businessPage(7);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rcvView);
        // funds.tsv: 10880001 has TA accounts at 华安 (98) and company 66, with three and two funds.
        await(() -> list.getChildCount() == 5 && list.getChildAt(0).getHeight() > 0);
        assertEquals("华安创新混合", ((TextView) list.getChildAt(0).findViewById(R.id.ofName)).getText().toString());
        assertEquals("未签署", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** 业务办理 › 科创板 as the menu row opens it: StiRightsetActivity on the opened rights, once the risk check passed (or, not rated, was passed here). */
    private static ActivityController<StiRightsetActivity> starRights(boolean rated) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeBusinessActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        TradeBusinessActivity menu = Robolectric.buildActivity(TradeBusinessActivity.class, intent).setup().get();
        await(() -> menu.findViewById(R.id.kcbktItem) != null);
        click(menu.findViewById(R.id.kcbktItem));
        ActivityController<StiRightsetActivity> screen =
                Robolectric.buildActivity(StiRightsetActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        if (!rated) {
            awaitConfirm(screen.get());
            screen.get().onRiskPassed(12);
        }
        await(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof StiOpenedRightFragment);
        return screen;
    }

    /** The row of a shareholder account's STAR right in the rights list shown, once it is listed. */
    private static android.view.View rightRow(FragmentActivity screen, String secuid) throws InterruptedException {
        await(() -> listedRow(screen, secuid) != null);
        return listedRow(screen, secuid);
    }

    private static android.view.View listedRow(FragmentActivity screen, String secuid) {
        RecyclerView list = screen.findViewById(R.id.rcvView);
        for (int i = 0; i < list.getChildCount() && list.getChildAt(i).getHeight() > 0; i++) {
            if (("科创板股票交易权限 " + secuid).contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.rightNameTv)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** From the opened rights: 开通 lists the Shanghai accounts, the one picked goes on to its conditions (1400/1578). */
    private static void conditionsOf(StiRightsetActivity screen, String secuid) throws InterruptedException {
        click(screen.findViewById(R.id.openBut));
        shadowOf(Looper.getMainLooper()).idle();
        click(rightRow(screen, secuid));
        assertTrue(screen.findViewById(R.id.openBut).isEnabled());
        click(screen.findViewById(R.id.openBut));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> screen.findViewById(R.id.rootView) != null && screen.findViewById(R.id.rootView).isShown());
    }

    /** 业务办理 › 科创板: no right opened yet; the account picked meets the three conditions and goes on to the right's steps. */
    @Test
    public void starRightGoesFromTheOpenedRightsThroughTheConditionsToItsSteps() throws Exception {
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
        cn.com.ralvilix.trade.Screens.rateRisk();
        StiRightsetActivity screen = starRights(true).get();
        await(() -> shows(screen.findViewById(R.id.container), "您还未开通科创板权限"));
        conditionsOf(screen, "A100000003");
        await(() -> screen.findViewById(R.id.nextStep).isEnabled());
        assertEquals("满足", ((TextView) screen.findViewById(R.id.assetType)).getText().toString());
        assertEquals("620000.00元", ((TextView) screen.findViewById(R.id.assetSecondContent)).getText().toString());
        assertEquals("满足", ((TextView) screen.findViewById(R.id.dateType)).getText().toString());
        assertEquals("稳健型", ((TextView) screen.findViewById(R.id.riskSecondContent)).getText().toString());
        assertFalse(screen.findViewById(R.id.riskTest).isShown());

        click(screen.findViewById(R.id.nextStep));
        Intent steps = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.trade.rightset.TradeRightSetActivity", steps.getComponent().getClassName());
        RightInfo right = (RightInfo) steps.getSerializableExtra("rightInfo");
        assertEquals("tc_mfuncno=1400&tc_sfuncno=1579&addvalue=A100000003", right.showFunc);
        assertEquals("tc_mfuncno=1400&tc_sfuncno=1580&addvalue=A100000003", right.funcCode);
    }

    /**
     * An account short of the assets and of 24 months' trading, and not rated (its risk check passed as the
     * menu's pages are opened here), sees the three conditions unmet, with the risk test offered, and cannot go on.
     */
    @Test
    public void starRightStaysClosedWhileItsConditionsAreUnmet() throws Exception {
        StiRightsetActivity screen = starRights(false).get();
        conditionsOf(screen, "A100000001");
        await(() -> "不满足".contentEquals(((TextView) screen.findViewById(R.id.assetType)).getText()));
        assertEquals("不满足", ((TextView) screen.findViewById(R.id.dateType)).getText().toString());
        assertEquals("未测评", ((TextView) screen.findViewById(R.id.riskSecondContent)).getText().toString());
        assertTrue(screen.findViewById(R.id.riskTest).isShown());
        assertFalse(screen.findViewById(R.id.nextStep).isEnabled());
    }

    /** The step in TradeRightSetActivity's container once it is shown. */
    private static <F extends Fragment> F step(FragmentActivity screen, Class<F> type) throws InterruptedException {
        await(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(screen.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The confirm dialog that shows the words, its button tapped by its word as the user taps it. */
    private static void confirm(FragmentActivity screen, String shown, String button) throws InterruptedException {
        cn.com.ralvilix.trade.Screens.row(screen, shown);
        cn.com.ralvilix.trade.Screens.tap(screen, button);
    }

    /** The message shown, closed with its OK as the user closes it. */
    private static void ok(FragmentActivity screen, String message) throws InterruptedException {
        cn.com.ralvilix.trade.Screens.row(screen, message);
        cn.com.ralvilix.trade.Screens.tap(screen, "OK");
    }

    /** The right's steps as TradeRightSetActivity runs them: the disclosure signed, then the knowledge test answered. */
    private static QuestionnaireFragment signAndAnswer(FragmentActivity screen, String... answers)
            throws InterruptedException {
        step(screen, RightStepSignFragment.class);
        android.widget.CheckBox accept = screen.findViewById(cn.com.ralvilix.tradestatus.R.id.acceptedCb);
        await(accept::isEnabled);
        accept.performClick();
        click(screen.findViewById(cn.com.ralvilix.tradestatus.R.id.okBtn));
        ok(screen, "科创板股票交易风险揭示书签署成功");
        QuestionnaireFragment test = step(screen, QuestionnaireFragment.class);
        RecyclerView questions = screen.findViewById(cn.com.ralvilix.global.R.id.listView);
        await(() -> questions.getChildCount() == answers.length && questions.getChildAt(0).getHeight() > 0);
        for (int i = 0; i < answers.length; i++) {
            android.view.ViewGroup options = (android.view.ViewGroup) ((android.view.ViewGroup) questions.getChildAt(i)
                    .findViewById(cn.com.ralvilix.global.R.id.answer)).getChildAt(0);
            options.findViewWithTag(answers[i]).performClick();
        }
        click(screen.findViewById(cn.com.ralvilix.global.R.id.okButton));
        return test;
    }

    /**
     * The 科创板 right to its result: the right's steps (1400/1579) from the conditions of 10880002's second Shanghai
     * account, each message closed with its OK: a failed knowledge test lets the submission be refused; signed and
     * passed, the right opens and is listed.
     */
    @Test
    public void rightIsOpenedThroughItsSignedDisclosureAndPassedTest() throws Exception {
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        cn.com.ralvilix.trade.Screens.rateRisk();
        ActivityController<StiRightsetActivity> controller = starRights(true);
        StiRightsetActivity rights = controller.get();
        await(() -> shows(rights.findViewById(R.id.container), "开通日期 20240315"));
        conditionsOf(rights, "A200000002");
        await(() -> rights.findViewById(R.id.nextStep).isEnabled());
        click(rights.findViewById(R.id.nextStep));
        Intent steps = shadowOf(rights).getNextStartedActivity();
        controller.pause();

        TradeRightSetActivity first = Robolectric.buildActivity(TradeRightSetActivity.class, steps).setup().get();
        signAndAnswer(first, "B", "A", "A");
        ok(first, "测评得分33分，未达到60分，请重新测评");
        ok(first, "科创板投资者知识测评未通过，不能开通");
        assertTrue(first.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        TradeRightSetActivity again = Robolectric.buildActivity(TradeRightSetActivity.class, steps).setup().get();
        signAndAnswer(again, "A", "B", "A");
        ok(again, "测评得分100分，测评通过");
        ok(again, "股东账户A200000002科创板股票交易权限已开通");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(again).getResultCode());

        // Back on the rights screen with that result, the account's right is listed open.
        shadowOf(rights).receiveResult(steps, android.app.Activity.RESULT_OK, shadowOf(again).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> listedRow(rights, "A200000002") != null
                && listedRow(rights, "A200000002").findViewById(R.id.openedTv).isShown());
    }

    /**
     * The right from the 科创板 intro's 普通 button (the rights on their first page, the account choice): once the right is
     * opened, the screen goes back to the opened rights alone. On a stand-in of its own, as the right stays open.
     */
    @Test
    public void rightOpenedFromTheIntroReturnsToTheOpenedRightsAlone() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        try {
            AccountManager.clearAll();
            AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
            cn.com.ralvilix.trade.Screens.rateRisk();
            FragmentActivity intro = Robolectric.buildActivity(cn.com.ralvilix.trade.business.sti.StiOpenIntroActivity.class)
                    .setup().get();
            click(intro.findViewById(R.id.commonBtn));
            ActivityController<StiRightsetActivity> controller =
                    Robolectric.buildActivity(StiRightsetActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
            StiRightsetActivity rights = controller.get();
            click(rightRow(rights, "A100000003"));
            click(rights.findViewById(R.id.openBut));
            await(() -> rights.findViewById(R.id.nextStep) != null && rights.findViewById(R.id.nextStep).isEnabled());
            click(rights.findViewById(R.id.nextStep));
            Intent steps = shadowOf(rights).getNextStartedActivity();
            controller.pause();

            TradeRightSetActivity opening = Robolectric.buildActivity(TradeRightSetActivity.class, steps).setup().get();
            signAndAnswer(opening, "A", "B", "A");
            ok(opening, "测评得分100分，测评通过");
            ok(opening, "股东账户A100000003科创板股票交易权限已开通");
            shadowOf(rights).receiveResult(steps, android.app.Activity.RESULT_OK, shadowOf(opening).getResultIntent());
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> rights.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StiOpenedRightFragment);
            assertEquals(1, ((android.view.ViewGroup) rights.findViewById(R.id.container)).getChildCount());
            await(() -> listedRow(rights, "A100000003") != null
                    && listedRow(rights, "A100000003").findViewById(R.id.openedTv).isShown());
        } finally {
            AppHosts.connect(RuntimeEnvironment.getApplication());
        }
    }
}
