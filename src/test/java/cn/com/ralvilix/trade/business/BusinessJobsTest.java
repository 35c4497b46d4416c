package cn.com.ralvilix.trade.business;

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
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.AccountSubscribeActivity;
import cn.com.ralvilix.widget.CaptchaView;
import com.talvirex.net.ErrorKind;
import gateway.AppHosts;
import gateway.Gateway;
import gateway.WebFunctions;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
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

/**
 * Business handling (业务办理) screens as TradeBusinessActivity hosts them, and the account
 * subscription screen, against the gateway stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
        shadows = com.ralvilix.softkeyboard.input.ShadowCodeTableUtil.class)
public class BusinessJobsTest {
    private static boolean connected;

    /** Stands in for TradeBusinessActivity: the listeners its business pages call. */
    public static class Host extends FragmentActivity implements FreezeFragment.FreezeFragListener,
            ModifyContactFragment.ModifyContactListener, ModifyReservedFragment.ModifyReservedListener,
            ESignEngagementFragment.ESignEngagementListener {
        int done;

        public void onReadyToLoad() { }

        public void onContactLoaded() { }

        public void onSubmitSuccess() { done++; }

        public void onModifyReservedShown() { }

        public void onModifyReservedDone() { done++; }

        public void onLoadStart() { }

        public void onSignRequested(String engagementCode) { }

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
        final String[] got = new String[1];
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = String.valueOf(result); }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { ok[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> got[0] != null || ok[0]);
        assertTrue(got[0], ok[0]);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.getAsBoolean());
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

    @Test
    public void freezeScreenFreezesTheFundAccountAndUnfreezesItAfterTheNotice() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FreezeFragment screen = show(host, new FreezeFragment());
        RecyclerView list = host.findViewById(R.id.rclView);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.text);
        assertEquals("10880001（未冻结）", row.getText().toString());

        // The switch asks first (confirm 1); an account not frozen is frozen at once.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals("资金冻结", awaitConfirm(host));
        screen.onConfirm(1);
        assertEquals("资金账户10880001已冻结", awaitMessage(host));
        screen.onOkClicked(3);
        await(() -> list.getChildCount() == 1
                && "10880001（已冻结）".equals(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString()));

        // Unfreezing shows the gateway's notice (confirm 2) before the change.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals("资金解冻", awaitConfirm(host));
        screen.onConfirm(1);
        assertEquals("解冻确认", awaitConfirm(host));
        screen.onConfirm(2);
        assertEquals("资金账户10880001已解冻", awaitMessage(host));
    }

    @Test
    public void contactScreenChangesTheAddressBehindTheSmsCodeAndKeepsConfirmOffForABadPostcode() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ModifyContactFragment screen = show(host, new ModifyContactFragment());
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

        screen.onConfirm(1);
        assertEquals("联系信息修改已提交。", awaitMessage(host));
        screen.onOkClicked(1);
        assertEquals(1, host.done);
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        show(again, new ModifyContactFragment());
        EditText shown = again.findViewById(R.id.address);
        await(() -> shown.getText().length() > 0);
        assertEquals("上海市浦东新区世纪大道100号", shown.getText().toString());
    }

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

    @Test
    public void eSignScreenShowsTheEngagementStateAndOffersSigningWhileUnsigned() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, new ESignEngagementFragment());
        TextView status = host.findViewById(R.id.businessStatus);
        await(() -> status.getText().length() > 0);
        assertEquals("电子签名约定书", ((TextView) host.findViewById(R.id.businessName)).getText().toString());
        assertEquals("未签署", status.getText().toString());
        assertTrue(host.findViewById(R.id.signBut).isEnabled());
    }

    @Test
    public void accountSubscriptionListsTheSubscriptionsOfThisDevice() throws Exception {
        PushStateManager.setPushId("push-0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSubscribeActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        AccountSubscribeActivity screen = Robolectric.buildActivity(AccountSubscribeActivity.class, intent).setup().get();
        await(() -> screen.findViewById(R.id.rclView) != null
                && ((RecyclerView) screen.findViewById(R.id.rclView)).getAdapter().getItemCount() == 3);
        RecyclerView list = screen.findViewById(R.id.rclView);
        // The page's frame gives the list no height of its own here: lay it out on a screen's size.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("成交回报", title.getText().toString());

        assertFalse(((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.subscribe)).isChecked());
    }
}
