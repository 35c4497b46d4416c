/*
 * Callback that receives a clicked name as a plain string; implementers decide what happens.
 */
package cn.com.ralvilix.talent.view;

/**
 * 点击名称
 */

public interface OnNameClickListener {
    void onNameClick(String name);
}
