/*
 * Receives the positive exchange id parsed from a tapped item.
 */
package cn.com.ralvilix.l2perms;

public interface OnOrderClickListener {
    void onItemClick(int exchid);
}
