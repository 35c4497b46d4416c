/*
 * Shows a day or night theme row with an icon and a checkbox that is ticked when it matches the
 * stored theme mode. Tapping the checkbox notifies an optional ThemeChangeListener and flips the
 * theme in AppSettings. It then reports a theme_switch event that names the new theme and the
 * settings page as sender.
 */
package cn.com.ralvilix.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashMap;

final class ThemeViewHolder extends SettingViewHolder {
    private ImageView iconView;
    private CheckBox checkBox;
    /**
     * Optional; assigned from outside and checked for null before use.
     */
    ThemeChangeListener themeListener;

    public ThemeViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBtn);
        checkBox.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                switchTheme();
            }
        });
    }

    @Override
    public final void update() {
        // Mode 0 ticks the day row and mode 1 the night row; other item types leave the views
        // unchanged.
        switch (itemType) {
            case THEME_DAY:
                iconView.setImageResource(R.drawable.icon_light_blackbg);
                checkBox.setChecked(AppSettings.getThemeMode() == 0);
                break;
            case THEME_NIGHT:
                iconView.setImageResource(R.drawable.icon_dark_blackbg);
                checkBox.setChecked(AppSettings.getThemeMode() == 1);
                break;
            default:
                break;
        }
    }

    public final void switchTheme() {
        // The listener runs before the toggle, so it still sees the old theme mode.
        if (this.themeListener != null) {
            this.themeListener.onThemeSwitch();
        }
        AppSettings.toggleThemeMode();

        HashMap params = new HashMap<>();
        // Read after the toggle, so the event carries the theme just switched to.
        params.put("theme_switch_type", AppSettings.getThemeName());
        params.put("theme_switch_sender","setting_page");
        UacReportKt.reportEvent("theme_switch", params);
    }

    /**
     * The row itself does not react; only the checkbox switches the theme.
     */
    @Override
    public final boolean isClickable() {
        return false;
    }

    public interface ThemeChangeListener {
        void onThemeSwitch();
    }
}
