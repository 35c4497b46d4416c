/*
 * Single-method callback that reports a selection as an int value.
 */
package cn.com.ralvilix.interactive;

public interface SelectionListener {

    void onSelected(int which);
}
