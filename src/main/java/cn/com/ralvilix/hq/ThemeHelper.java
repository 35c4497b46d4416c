/*
 * Chooses the night theme style when the saved theme mode is non-zero, and the day style
 * otherwise.
 */
package cn.com.ralvilix.hq;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.settings.AppSettings;

public final class ThemeHelper {
    public static int getThemeStyle() {
        final int theme = AppSettings.getThemeMode();
        // non-zero theme mode means night
        if (theme != 0) {
            return R.style.HqNightAppTheme;
        }
        return R.style.HqDayAppTheme;
    }
}
