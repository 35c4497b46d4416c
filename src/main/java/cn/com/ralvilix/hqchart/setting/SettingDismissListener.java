/*
 * Callback run when the indicator settings dialog is closed with its close button, after the
 * settings are saved.
 */
package cn.com.ralvilix.hqchart.setting;

public interface SettingDismissListener {
    void onDismissed();
}
