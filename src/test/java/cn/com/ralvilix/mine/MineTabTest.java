/*
 * Opens MainActivity under Robolectric on a freshly started Gateway and selects the tab at index
 * 4, which holds MineFragment, as the first test asserts. Each test then clicks one entry and
 * reads the intent the shadow recorded. No phone is registered, so the login button leads to
 * registration. The gateway is stopped once after all the tests.
 */
package cn.com.ralvilix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import cn.com.ralvilix.MainActivity;
import cn.com.ralvilix.RegisterActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.setting.SettingActivity;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 我的 tab of MainActivity against the gateway stand-in, with no trade account logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "gateway")
public class MineTabTest {
    private MainActivity main;

    @Before
    public void openMineTab() throws Exception {
        // Port 0 is passed in, and the port the gateway reports is what pointAt aims the app at.
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        // setup() carries the activity through to visible, so its tab views exist before a tab is
        // selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(cn.com.ralvilix.main.R.id.tabs);
        tabs.getTabAt(4).select();
        // Past the 500 ms in which the entries' ThrottledClickListener takes no click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    @Test
    public void loggedOutTheLoginButtonOfAnUnregisteredPhoneOpensRegistration() {
        // Checking the container's fragment class confirms that index 4 is the tab under test.
        assertEquals(MineFragment.class, main.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.main.R.id.container).getClass());
        TextView tip = main.findViewById(R.id.tradestatusTipTv), login = main.findViewById(R.id.loginBtn);
        assertEquals("登录交易账户，查看资产与持仓", tip.getText().toString());
        // isShown together with a nonzero height proves both views are laid out and visible, not
        // merely present in the hierarchy.
        assertTrue(tip.isShown() && tip.getHeight() > 0 && login.isShown() && login.getHeight() > 0);
        assertEquals("登录交易账户", login.getText().toString());
        login.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // With no phone registered, the login button opens RegisterActivity rather than a trade
        // login.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSettingsIconOpensSettings() {
        // The settings icon needs no gateway reply; the click alone records the SettingActivity
        // intent.
        main.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
