/*
 * Callback told when a detail page becomes visible or hidden.
 */
package cn.com.ralvilix.hq.detail;

public interface DetailVisibleListener {
    void onVisibilityChanged(boolean visible);
}
