/*
 * Checks the settings pages whose content comes over the network: the version check, the
 * disclaimer and privacy pages, and the trade-server speed test. Most tests connect through
 * AppHosts.connect. The newer-version test instead starts its own Gateway on a copy of the
 * stubs/gateway data with extra soft.* properties and points AppHosts at that port. Pages are
 * polled with AppHosts.until because their text arrives after setup returns, and the shows helper
 * searches the whole view tree so a test need not know where a page puts a text.
 */
package cn.com.ralvilix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.net.CachedNetSource;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;

/** The settings pages that ask the gateway stand-in: version check and disclaimer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "gateway")
public class SettingPagesTest {

    @AfterClass
    public static void stop() {
        // Runs once after the whole class and stops whichever gateway the tests left running.
        Gateway.stop();
    }

    /**
     * Depth-first search that returns true when this view or any descendant is a TextView whose
     * text equals the given string exactly. contentEquals compares characters, so a spanned
     * CharSequence matches its plain text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Opens the version page with the given app version and waits until the check label gets any
     * text at all. It asserts the info label ends with "版本：" followed by that version, then
     * returns the check label for the caller to assert on.
     */
    private static TextView checkOf(String appVersion) throws Exception {
        // The page reports this value as the app's version, as the endsWith check below shows.
        NoticeConfig.noticeTitle = appVersion;
        VersionInfoActivity page = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        TextView check = page.findViewById(R.id.versionCheckTv);
        AppHosts.until(() -> check.getText().length() > 0);
        assertTrue(((TextView) page.findViewById(R.id.versionInfoTv)).getText().toString().endsWith("版本：" + appVersion));
        return check;
    }

    @Test
    public void theVersionCheckFindsTheAppUpToDateWhenTheGatewayKnowsNoNewerOne() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        // The default gateway data knows no version newer than 6.1.0, so the check reports the app
        // as up to date.
        assertEquals("已是最新版本", checkOf("6.1.0").getText().toString());
    }

    @Test
    public void aVersionOtherThanTheAppsIsOfferedForDownload() throws Exception {
        // Copies every file of stubs/gateway into a fresh temporary directory, so the appended
        // properties leave the shared data untouched.
        Path data = Files.createTempDirectory("gateway");
        try (Stream<Path> files = Files.list(Paths.get("stubs", "gateway"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, data.resolve(f.getFileName()));
        }
        // The leading newline puts the three soft.* keys on their own lines whatever the copied
        // file ends with. 6.2.0 differs from the app's 6.1.0, so the check should offer it.
        Files.writeString(data.resolve("gateway.properties"), "\nsoft.version=6.2.0\nsoft.notes=行情更快\nsoft.url=http://127.0.0.1/app.apk\n",
                java.nio.file.StandardOpenOption.APPEND);
        // There is no AppHosts.connect here, so the preference store and the network environment
        // are set up by hand before the new gateway is pointed at.
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new cn.com.ralvilix.net.BaseNetSource(new ServerConfig()));
        // Port 0 lets the system pick a free port, and the port actually bound is read back and
        // handed to AppHosts.
        AppHosts.pointAt(Gateway.start(0, data).port());

        // The label shows the offered version with a V prefix, for example 6.2.0 gives (V6.2.0).
        assertEquals("检测到最新版（V6.2.0)", checkOf("6.1.0").getText().toString());
    }

    @Test
    public void theDisclaimerAndPrivacyRowsShowTheGatewaysTextAndPage() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Calling onItemSelected directly skips the list UI. The activity then starts a
        // CommonSettingActivity, whose intent is replayed to build the page.
        settings.onItemSelected(SettingItem.RELIEF);
        Intent next = shadowOf(settings).getNextStartedActivity();
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();

        // Waits only for the title, then asserts that the body text from the gateway is on the
        // same page.
        AppHosts.until(() -> shows(root, "免责声明"));

        assertTrue(shows(root, "本应用所载行情、资讯仅供参考，不构成投资建议。投资者据此操作，风险自担。"));

        settings.onItemSelected(SettingItem.PRIVACY);
        CommonSettingActivity privacy = Robolectric.buildActivity(CommonSettingActivity.class,
            shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewGroup container = privacy.findViewById(R.id.container);
        // The privacy page puts a WebView into the container. The test waits until it has loaded
        // some URL, then checks that the URL points to the privacy page.
        AppHosts.until(() -> container.getChildCount() > 0 && shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl().endsWith("/yszc_introduction.html"));
    }

    @Test
    public void theSpeedTestRecommendsTheTradeServerThatAnswersAndMarksTheOneThatDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's mobile network has a type name and its access point, which Robolectric's lacks.
        android.net.NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // These are private fields of NetworkInfo, so they are set by reflection to mark the
        // active network as mobile with an access point name.
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mExtraInfo", "cmnet");
        PrefStore.init(app);
        CachedNetSource source = new CachedNetSource(new ServerConfig());
        // Installs this source as the shared instance, so the page and the assertions below read
        // the same address lists.
        CachedNetSource.instance = source;
        EnoAndroidEnv.init(app, source);
        // The reachable server is a real gateway on a free port.
        int live = Gateway.start(0).port();
        int dead;
        // Binding port 0 and closing the socket at once yields a port that was just free and now
        // has no listener, so connecting to it fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = closed.getLocalPort();
        }
        // The trade list as a start-up login reply hands it on (station_info_jy).
        source.applyAddressList(1, "断开:127.0.0.1:" + dead + ",通畅:127.0.0.1:" + live);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onItemSelected(SettingItem.TRADE_WEBSITE);
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.list);
        // One row per address in the applied list.
        assertEquals(2, list.getAdapter().getItemCount());

        page.findViewById(R.id.testBtn).performClick();
        // The addresses are grouped under the active link's full name. Polling the first entry of
        // type 1 (the same type passed to applyAddressList) waits until the speed test has
        // finished reordering.
        String group = EnoAndroidEnv.getActiveLink().fullName;
        AppHosts.until(() -> "通畅".equals(source.getAddresses(group, 1)[0].name));

        // The stored order changes before the list redraws, so this second wait makes sure the
        // rows show the new order before they are read.
        AppHosts.await(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0
                && "通畅".equals(((TextView) list.getChildAt(0).findViewById(R.id.site)).getText().toString()));
        assertEquals("通畅", ((TextView) list.getChildAt(0).findViewById(R.id.site)).getText().toString());
        // The first row carries the recommendation marker, and the second row reports its
        // connection failure.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.recommend).getVisibility());
        assertEquals("连接失败", ((TextView) list.getChildAt(1).findViewById(R.id.status)).getText().toString());
    }
}
