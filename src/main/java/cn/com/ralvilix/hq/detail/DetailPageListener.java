/*
 * Callbacks for when a detail tab is selected, with its visibility listener, or changed.
 */
package cn.com.ralvilix.hq.detail;

public interface DetailPageListener {
    void onPageSelected(DetailVisibleListener visibleListener, int tabIndex);
    void onPageChanged(int tabIndex);
}
