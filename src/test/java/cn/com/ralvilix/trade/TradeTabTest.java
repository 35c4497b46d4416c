package cn.com.ralvilix.trade;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import cn.com.ralvilix.MenuCallback;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.settings.AppSettings;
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
import java.time.Duration;

/** The trade tab (TradeFirstFragment) with its common and margin home pages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class TradeTabTest {
    private static Gateway gateway;

    /** Stands in for MainActivity, the tab's host. */
    public static class Host extends cn.com.ralvilix.BaseActivity implements MenuCallback {
        public void setSelectedState(boolean selected) { }
        public void onPositionClick(int position) { }
        public void refresh() { }
    }

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppSettings.setLoginType(LoginType.LOGIN_TYPE_COMMON);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    /** The trade tab on its host, as MainActivity shows it. */
    private static TradeFirstFragment openTab() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TradeFirstFragment tab = new TradeFirstFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static Fragment page(TradeFirstFragment tab) {
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The tab and its switch. */
    @Test
    public void tabShowsTheLoginStateAndSwitchesToMargin() throws Exception {
        TradeFirstFragment tab = openTab();
        Host host = (Host) tab.requireActivity();
        assertTrue(page(tab) instanceof TradeMainFragment);
        View main = page(tab).getView();
        assertEquals(host.getString(R.string.tradeMainLoginTip),
                ((TextView) main.findViewById(R.id.tradeStatusTip)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.logoutTradeBtn).getVisibility());

        // Logged in, the page shows the account's funds and the logout button.
        final boolean[] done = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { }
            public void onErrorMessage(String msg) { }
            public void onPhoneInvalid(String msg) { }
            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { done[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> done[0]);
        tab.refreshContent();
        // The account tips (1400/1033) answer in their own time; their prompt must be up before the page is swapped.
        await(() -> main.findViewById(R.id.tipBack).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.logoutTradeBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fundViewPager).getVisibility());
        // The body below the tab's toolbar has the height, and so do its menu rows.
        assertTrue(main.getHeight() > 0 && ((android.view.ViewGroup) main.findViewById(R.id.menuLinearLayout)).getChildAt(0).getHeight() > 0);

        // 融资融券 swaps in the margin page, with its grid of eight, and becomes the saved login type.
        tab.onTitleTabSelected(0, 1);
        assertTrue(page(tab) instanceof RzrqTradeMainFragment);
        androidx.recyclerview.widget.RecyclerView grid = page(tab).getView().findViewById(R.id.rcvView);
        await(() -> grid.getChildCount() == 8 && grid.getHeight() > 0);
        assertEquals(LoginType.LOGIN_TYPE_CREDIT, AppSettings.getLoginType());
        tab.onTitleTabSelected(0, 0);
        assertTrue(page(tab) instanceof TradeMainFragment);
    }

    /** An account without a risk rating gets the tip bar; it opens 账户信息更新提示, which lists what to put right. */
    @Test
    public void tipBarOpensTheAccountInformationToPutRight() throws Exception {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        TradeFirstFragment tab = openTab();
        Host host = (Host) tab.requireActivity();
        View tipBar = page(tab).getView().findViewById(R.id.tipBack);
        await(() -> tipBar.getVisibility() == View.VISIBLE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tipBar.performClick();
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountModifyActivity.class.getName(), next.getComponent().getClassName());
        AccountModifyActivity screen = Robolectric.buildActivity(AccountModifyActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rclView);
        await(() -> list.getChildCount() == 1);
        assertEquals("风险承受能力评估", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** 退出交易, confirmed, logs out and the home shows its login card again. */
    @Test
    public void logoutConfirmedShowsTheLoginCardAgain() throws Exception {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        TradeFirstFragment tab = openTab();
        View logout = page(tab).getView().findViewById(R.id.logoutTradeBtn);
        await(() -> logout.getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.interactive.ConfirmDialogFragment) {
                ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(R.id.okBtn).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AccountManager.findPage(LoginType.LOGIN_TYPE_COMMON));
        assertEquals(View.VISIBLE, page(tab).getView().findViewById(R.id.tradeStatusView).getVisibility());
    }

    /** A wealth account's trade home shows the wealth menu; 删除财富账户 logs that account out and the home shows the login. */
    @Test
    public void wealthMenuDeletesTheWealthAccount() throws Exception {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880003", "888888");
        // Its wealth fund account picked in the account list, as AccountSelectDialog does.
        AccountManager.selectFundAccount("10880003", LoginType.LOGIN_TYPE_COMMON, "10880003");
        TradeFirstFragment tab = openTab();
        Host host = (Host) tab.requireActivity();
        android.view.ViewGroup menu = page(tab).getView().findViewById(R.id.menuLinearLayout);
        View delete = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.name);
            if (name != null && "删除财富账户".contentEquals(name.getText())) delete = menu.getChildAt(i);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AccountManager.findPage(LoginType.LOGIN_TYPE_COMMON));
        View main = page(tab).getView();
        assertEquals(host.getString(R.string.tradeMainLoginTip),
                ((TextView) main.findViewById(R.id.tradeStatusTip)).getText().toString());
    }
}
