/*
 * Callback that reports which setting item the user selected.
 */
package cn.com.ralvilix.setting;

public interface ItemSelectListener {
    void onItemSelected(SettingItem itemType);
}
