/*
 * Picks the night app theme for any non-zero stored theme mode and the day theme for zero.
 */
package cn.com.ralvilix;

import cn.com.ralvilix.main.R;
import cn.com.ralvilix.model.settings.AppSettings;

public final class ThemeUtil {
    public static int getAppTheme() {
        return AppSettings.getThemeMode() != 0 ? R.style.NightAppTheme : R.style.DayAppTheme;
    }
}
