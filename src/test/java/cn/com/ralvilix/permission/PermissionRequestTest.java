/*
 * Covers two permission flows. In the first two tests, requestActivityPermissions returns false
 * for the microphone and starts PermissionActivity for a result; the test builds that activity,
 * feeds it a granted or an empty answer, and checks that it finishes with RESULT_OK or
 * RESULT_CANCELED. The third test starts the Gateway from a copy of the stub data with a newer
 * version added. It then walks VersionInfoActivity from the update offer through its confirm
 * dialog, the storage permission and the unknown-sources settings page to the download's progress
 * dialog. The gateway is stopped after each test.
 */
package cn.com.ralvilix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.ProgressDialog;
import android.provider.Settings;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.setting.VersionInfoActivity;
import gateway.AppHosts;
import gateway.Gateway;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A screen asks for the microphone (voice search): the ask goes through PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequestTest {
    @Test
    public void deniedPermissionIsAskedAndItsGrantAnswersOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] mic = {Manifest.permission.RECORD_AUDIO};

        // false means the permission is not held, so the ask goes to PermissionActivity along with
        // request code 7 and the two messages.
        assertFalse(PermissionRequester.requestActivityPermissions(host, 7, mic, "语音搜索需要麦克风", "请在设置中打开麦克风"));
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The answer is fed to the screen directly; a grant makes it return RESULT_OK to its
        // caller and finish.
        screen.onRequestPermissionsResult(1, mic, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interruptedAskAnswersCanceled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] mic = {Manifest.permission.RECORD_AUDIO};

        assertFalse(PermissionRequester.requestActivityPermissions(host, 7, mic, "语音搜索需要麦克风", "请在设置中打开麦克风"));
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        screen.onRequestPermissionsResult(1, new String[0], new int[0]); // an interrupted ask answers with empty arrays
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    /**
     * 版本信息 offers the server's newer version; the update, once storage is allowed, goes on to the
     * install-sources page, whose answer starts the download.
     */
    @Test
    @Config(application = cn.com.ralvilix.GalaxyApplication.class) // which reads the app's own version (3.0.0)
    public void theUpdateGoesOnOnceStorageIsAllowed() throws Exception {
        // The stub data is copied to a temporary directory, so the appended entries change only
        // this run's copy.
        Path data = Files.createTempDirectory("gateway");
        for (File f : new File("stubs/gateway").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        // Appends soft.version 6.2.0 and a download url; the leading newline keeps them off the
        // copied file's last line. 6.2.0 is newer than the app's 3.0.0, so the page offers an
        // update.
        Files.writeString(data.resolve("gateway.properties"), "\nsoft.version=6.2.0\nsoft.url=http://127.0.0.1/app.apk\n",
            StandardOpenOption.APPEND);
        cn.com.ralvilix.LaunchApp.connectMobileNetwork();
        AppHosts.connect(RuntimeEnvironment.getApplication());
        // The gateway serves the modified copy on a free port, and the app's hosts are pointed at
        // it.
        AppHosts.pointAt(Gateway.start(0, data).port());
        VersionInfoActivity page = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        TextView check = page.findViewById(cn.com.ralvilix.setting.R.id.versionCheckTv);
        // Waits for the version check to report the newer version.
        AppHosts.await(() -> check.getText().toString().startsWith("检测到最新版"));
        check.performClick();
        Fragment[] ask = new Fragment[1];
        // The confirm dialog is looked up among the fragments of the versionInfo fragment's parent
        // manager, and is accepted only once it has a view to click.
        AppHosts.await(() -> (ask[0] = page.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.setting.R.id.versionInfo)
            .getParentFragmentManager().getFragments().stream().filter(f -> f instanceof ConfirmDialogFragment && f.getView() != null)
            .findFirst().orElse(null)) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the OK button's 500 ms
        // Accepting the update makes the page ask for storage permission; the wait below sees that
        // request.
        ask[0].requireView().findViewById(cn.com.ralvilix.global.R.id.okBtn).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AppHosts.await(() -> shadowOf(page).getLastRequestedPermission() != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The grant is both recorded in the shadow application and delivered to the page; the page
        // then starts the unknown-sources settings for a result.
        page.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent sources = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, sources.getAction());
        // A RESULT_OK answer from that settings page starts the download, which shows as a
        // ProgressDialog.
        shadowOf(page).receiveResult(sources, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
