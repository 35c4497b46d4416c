/*
 * Callback that receives a code string when an item is selected.
 */
package cn.com.ralvilix.talent.portfolio;

public interface ItemSelectListener {
    void onCodeSelected(String code);
}
