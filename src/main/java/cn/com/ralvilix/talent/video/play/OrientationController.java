/*
 * Turns orientation-sensor readings into requests to rotate the host activity between sensor
 * portrait and sensor landscape. The listener reads the activity through a weak reference, so once
 * the activity is collected each callback does nothing. enable() writes the enabled and
 * fullScreenLocked flags, and the listener reads them and also flips fullScreenLocked to re-arm
 * the next rotation.
 */
package cn.com.ralvilix.talent.video.play;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 方向控制器
 */
public final class OrientationController {

    OrientationEventListener listener;

    boolean enabled;

    boolean fullScreenLocked;

    public OrientationController(Activity activity) {
        // Weak so the listener, built on the application context, does not keep the activity
        // alive.
        WeakReference activityRef = new WeakReference<Activity>(activity);
        this.listener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public final void onOrientationChanged(int orientation) {
                Activity act = (Activity) activityRef.get();
                if (act != null) {
                    boolean isPortrait = ScreenUtils.isPortrait(act);
                    // Angles within 10 degrees of 0 or 180 go to the else branch; all others,
                    // including -1 for an unknown angle, come here.
                    if ((orientation < 0 || orientation > 10) && (orientation < 350) && ((orientation > 190 || orientation < 170))) {
                        // Only readings within 10 degrees of 90 or 270 count as sideways; -1 and
                        // in-between angles return unchanged.
                        if ((orientation > 100 || orientation < 80) && (orientation > 280 || orientation < 260)) {
                            return;
                        }
                        // The screen is still portrait while the device is sideways, so rotate
                        // only when fullScreenLocked has armed it.
                        if ((isPortrait) && (OrientationController.this.enabled) && (OrientationController.this.fullScreenLocked)) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        // The screen already matches the sideways device, so clear the flag and
                        // let an upright reading rotate back.
                        if (!(isPortrait) && (OrientationController.this.fullScreenLocked)) {
                            OrientationController.this.fullScreenLocked = !OrientationController.this.fullScreenLocked;
                        }
                    } else {
                        // Trace: enable(true), then a reading of 90 clears the flag, then a
                        // reading of 0 requests portrait here.
                        if ((!isPortrait) && (OrientationController.this.enabled) && (!OrientationController.this.fullScreenLocked)) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }

                        if ((isPortrait) && (!OrientationController.this.fullScreenLocked)) {
                            OrientationController.this.fullScreenLocked = !OrientationController.this.fullScreenLocked;
                        }
                    }
                }
            }
        };
    }

    /**
     * Called on each configuration change; isLandscape seeds fullScreenLocked for the next
     * rotation.
     */
    public final void enable(boolean isLandscape) {
        this.enabled = true;
        this.fullScreenLocked = isLandscape;
    }
}
