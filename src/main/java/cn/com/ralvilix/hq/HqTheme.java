/*
 * Picks the market screen style: the day theme when the theme mode is 0, and the night theme for
 * any other value.
 */
package cn.com.ralvilix.hq;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.settings.AppSettings;

public final class HqTheme {
    public static int getHqTheme() {
        if (AppSettings.getThemeMode() == 0) {
            return R.style.HqMarketDayAppTheme;
        } else {
            return R.style.HqMarketNightAppTheme;
        }
    }
}
