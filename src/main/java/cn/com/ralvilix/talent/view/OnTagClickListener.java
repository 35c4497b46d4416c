/*
 * Callback that receives a clicked topic tag as a plain string; implementers decide what happens.
 */
package cn.com.ralvilix.talent.view;

/**
 * 点击话题
 */

public interface OnTagClickListener {
    void onTagClick(String tag);
}
