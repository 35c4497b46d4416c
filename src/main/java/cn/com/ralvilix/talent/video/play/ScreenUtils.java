package cn.com.ralvilix.talent.video.play;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen state of the video player: its orientation, the portrait player height and the full-screen
 * status bar.
 */
final class ScreenUtils {

    /** Height of the player in portrait (16:9 of the shorter screen side); set once by VideoPlayerActivity. */
    static int videoHeight;

    private ScreenUtils() {
    }

    static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    static boolean isLandscape(Activity activity) {
        return !isPortrait(activity);
    }

    static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
