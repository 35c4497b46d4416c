/*
 * Robolectric tests of the open-account flow, each driving the app's own classes and checking what
 * they start and show. The first connects the gateway through AppHosts, starts the opening from a
 * plain FragmentActivity and polls until that activity has started something. It then builds the
 * started page and checks that its web view is shown, and it stops the gateway in a finally block
 * even when an assertion fails. The second test fakes a front camera and camera permission and has
 * the camera plugin start its capture screen through a Host activity. It builds that screen from
 * the recorded intent and checks how the shutter changes the visible controls.
 */
package cn.com.ralvilix.chinastockopenaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.interactive.Interactives;
import gateway.AppHosts;
import gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * 开户 asks the gateway whether the opening SDK serves this app (1800/1, sdkclass=openacct) and opens the
 * opening page; the open-account page asks for the front camera; the capture screen opens in that mode and a
 * taken picture brings up its OK and cancel bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraScreenTest {

    /** Hands the plugin's request on as PluginHostActivity does (that host waits for the keyboard plugin). */
    public static class Host extends Activity implements Plugin.PluginActivity {
        /**
         * Drops the plugin argument and uses the activity's own two-argument call, which is where
         * Robolectric's shadow records the intent that the second test reads back.
         */
        @Override
        public void startActivityForResult(Intent intent, int requestCode, Plugin plugin) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Test
    public void sdkCheckOpensTheOpeningPage() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        try {
            FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
            new OpenAccountHelper().startOpenAccount(from, Interactives.forActivity(from));
            Intent[] opened = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the first non-null one is
            // kept in the array, and the leading check stops later polls from overwriting it with
            // null.
            AppHosts.await(() -> opened[0] != null || (opened[0] = shadowOf(from).getNextStartedActivity()) != null);
            assertEquals(RalvilixOpenAccountActivity.class.getName(), opened[0].getComponent().getClassName());
            // the page's plug-ins load the opening library (stubs/openaccount) as they are made
            assertTrue(Robolectric.buildActivity(RalvilixOpenAccountActivity.class, opened[0]).setup().get().findViewById(
                    R.id.webView).isShown());
        } finally {
            Gateway.stop();
        }
    }

    @Test
    public void pageOpensFrontCaptureScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The plugin runs with CAMERA already granted and with one camera, at index 0, reported as
        // facing front.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        Host page = Robolectric.setupActivity(Host.class);
        new EUExRalvilixCamera(page, new WebView(page)).startFrontCamera();
        // This is readable here only because Host passes the request on to startActivityForResult.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RalvilixCameraPlusActivity.class.getName(), started.getComponent().getClassName());

        // Built from the recorded intent, so the screen starts with whatever the plugin put in it.
        RalvilixCameraPlusActivity screen = Robolectric.buildActivity(RalvilixCameraPlusActivity.class, started).setup().get();
        View shutter = screen.findViewById(R.id.take_picture);
        // Before a shot, the shutter is visible, pfv is gone, and rl_opeartor is hidden but still
        // takes its space.
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pfv).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_opeartor).getVisibility());

        shutter.performClick();
        // Runs the work that the click posted to the main looper, so the checks below see the
        // state after the picture is taken.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, shutter.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_opeartor).getVisibility());
    }
}
