/*
 * Implemented by the setting fragments, whose refresh re-reads the stored settings into every row.
 */
package cn.com.ralvilix.hq.setting;

public interface Refreshable {
    void refresh();
}
