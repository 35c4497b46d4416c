package cn.com.ralvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.start.GuildFragment;
import gateway.Gateway;

/**
 * The start as a user runs it, against the gateway stand-in on the app's shipped server setting:
 * StartActivity's login, checks and ad or guide, then MainActivity; a failed start-up login and a
 * refused signature.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    private static StartActivity launch() {
        LaunchApp.connectMobileNetwork();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void startEndsOnMainWithItsFiveTabs() throws Exception {
        Gateway.start(LaunchApp.shippedPort());
        PrefStore.putString(PrefKey.GUIDE_VERSION, "1");
        Activity main = LaunchApp.follow(launch(), 20000);

        assertEquals(MainActivity.class, main.getClass());
        TabLayout tabs = main.findViewById(cn.com.ralvilix.main.R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View item = tabs.getTabAt(i).getCustomView();
            titles.append(((TextView) item.findViewById(cn.com.ralvilix.main.R.id.textView)).getText()).append(' ');
        }
        assertEquals("首页 行情 交易 理财 我的 ", titles.toString());
    }

    @Test
    public void firstLaunchShowsTheGuide() throws Exception {
        Gateway.start(LaunchApp.shippedPort());
        StartActivity start = launch();
        Fragment shown = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(shown instanceof GuildFragment); ) {
            LaunchApp.follow(start, 200);
            shown = start.getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        assertTrue(shown instanceof GuildFragment);
        assertEquals("1", PrefStore.getString(PrefKey.GUIDE_VERSION));
    }

    /** No gateway: the login fails and the retry button shows; retrying meets a refused signature. */
    @Test
    public void failedLoginOffersRetryAndRefusedSignatureEndsForbidden() throws Exception {
        PrefStore.putString(PrefKey.GUIDE_VERSION, "1");
        StartActivity start = launch();
        View retry = start.findViewById(cn.com.ralvilix.start.R.id.retryBtn);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && retry.getVisibility() != View.VISIBLE; ) {
            LaunchApp.follow(start, 200);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());

        Path data = Files.createTempDirectory("gateway");
        for (String f : new String[] {"private.key", "accounts.tsv", "stocks.tsv", "kline.tsv", "minutes.tsv", "news.tsv", "positions.tsv"}) {
            Files.copy(Paths.get("stubs", "gateway", f), data.resolve(f));
        }
        String props = new String(Files.readAllBytes(Paths.get("stubs", "gateway", "gateway.properties")), StandardCharsets.UTF_8);
        Files.write(data.resolve("gateway.properties"), props.replaceAll("(?m)^app\\.sig=.*$", "app.sig=another-signature").getBytes(StandardCharsets.UTF_8));
        Gateway.start(LaunchApp.shippedPort(), data);

        retry.performClick();
        assertEquals(AppForbiddenActivity.class, LaunchApp.follow(start, 15000).getClass());
    }
}
