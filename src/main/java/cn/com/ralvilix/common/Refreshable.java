/*
 * Declares a single no-argument refresh operation for implementers to define.
 */
package cn.com.ralvilix.common;

public interface Refreshable {
    public abstract void refresh();
}
