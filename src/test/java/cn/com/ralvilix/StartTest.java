package cn.com.ralvilix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import gateway.AppHosts;
import gateway.Gateway;

/**
 * The start as a user runs it, with the app's own GalaxyApplication, against the gateway stand-in on the
 * app's shipped server setting: StartActivity's login, checks and ad, then MainActivity with its five tabs.
 * (The guide, a failed start-up login and a refused signature: start.StartChecksTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    @Test
    public void startEndsOnMainWithItsFiveTabs() throws Exception {
        LaunchApp.connectMobileNetwork();
        // A free port, not the shipped one, which a LaunchApp run elsewhere on the machine may hold.
        AppHosts.pointAt(Gateway.start(0).port());
        PrefStore.putString(PrefKey.GUIDE_VERSION, "1");
        Activity main = LaunchApp.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), 20000);

        assertEquals(MainActivity.class, main.getClass());
        TabLayout tabs = main.findViewById(cn.com.ralvilix.main.R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View item = tabs.getTabAt(i).getCustomView();
            titles.append(((TextView) item.findViewById(cn.com.ralvilix.main.R.id.textView)).getText()).append(' ');
        }
        assertEquals("首页 行情 交易 理财 我的 ", titles.toString());
    }
}
