package cn.com.ralvilix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen asks for the microphone (voice search): the ask goes through PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequestTest {
    @Test
    public void deniedPermissionIsAskedAndItsGrantAnswersOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] mic = {Manifest.permission.RECORD_AUDIO};

        assertFalse(PermissionRequester.requestActivityPermissions(host, 7, mic, "语音搜索需要麦克风", "请在设置中打开麦克风"));
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        screen.onRequestPermissionsResult(1, mic, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
