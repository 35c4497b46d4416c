/*
 * Callback interface reporting that the tip with a given key changed.
 */
package cn.com.ralvilix.model.notice;

public interface TipsListener {
    void onTipChanged(String key);
}
