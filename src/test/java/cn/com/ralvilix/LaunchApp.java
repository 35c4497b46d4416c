package cn.com.ralvilix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import cn.com.ralvilix.start.GuildFragment;
import gateway.Gateway;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * "Starts the app" under Robolectric: starts the gateway stand-in in-process on the port of the
 * app's shipped server setting (servers.properties), resolves the manifest's LAUNCHER activity, runs
 * it to RESUMED and follows the activities it starts (the start screen opens MainActivity once the
 * start-up login, the checks and the ad or guide are done; on a first launch it taps through the guide
 * as a user does), then prints the last one's view tree and writes target/app-screen.png.
 * Not matched by Surefire's default includes, so it runs only on request:  mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Gateway.start(shippedPort());
        try {
            run();
        } finally {
            Gateway.stop();
        }
    }

    /**
     * Robolectric's default active network has no type name, which every device gives and the app's
     * host cache keys its lists by; this sets a connected mobile network as a phone would have.
     */
    public static void connectMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        Shadows.shadowOf(cm).setActiveNetworkInfo(mobile);
    }

    /** The port of slot 0 ("name:host:port,...") in the app's built-in server setting. */
    static int shippedPort() throws Exception {
        Properties p = new Properties();
        try (InputStream in = ServerConfig.class.getResourceAsStream("servers.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String first = p.getProperty("server.0").split(",")[0];
        return Integer.parseInt(first.substring(first.lastIndexOf(':') + 1).trim());
    }

    /**
     * Idles the main looper while replies arrive from the network threads, and builds each activity
     * that the current one starts, until MainActivity has run a while or the time is up.
     */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long settle = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settle)) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started " + next.getComponent().getClassName());
                Class<?> started;
                try {
                    started = Class.forName(next.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    System.out.println("Not in the build yet: " + next.getComponent().getClassName());
                    break;
                }
                activity = Robolectric.buildActivity((Class<? extends Activity>) started, next).setup().get();
            }
            passGuide(activity);
            if (activity.getClass().getSimpleName().equals("MainActivity") && settle == Long.MAX_VALUE) {
                settle = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** On the first launch the start screen shows the guide: swipe to its last page and tap the enter button there. */
    private static void passGuide(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return;
        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(shown instanceof GuildFragment) || shown.getView() == null) return;
        ViewPager pager = shown.getView().findViewById(cn.com.ralvilix.start.R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(cn.com.ralvilix.start.R.id.enter);
            if (enter != null && enter.getVisibility() == View.VISIBLE) {
                System.out.println("Guide passed");
                enter.performClick();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void run() throws Exception {
        connectMobileNetwork();
        // Robolectric's MediaPlayer plays only sources it is told of: sounds (the scanner's beep) play as on a phone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the manifest's content providers, which a phone's process start installs and Robolectric does not (androidx.startup's)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, PackageManager.MATCH_ALL);
        String cls = ri.activityInfo.name;
        System.out.println("Launching " + cls);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(cls), main.setClassName(
                        RuntimeEnvironment.getApplication(), cls)).setup().get();
        activity = follow(activity, 30000);

        View root = activity.getWindow().getDecorView();
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screen.out", "target/app-screen.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " written to " + out);
    }

    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
