/*
 * Lets a screen receive the chosen multi-chart view mode.
 */
package cn.com.ralvilix.hq.zxg;

public interface ZxgViewModeListener {
    void onViewModeSelected(int mode);
}
