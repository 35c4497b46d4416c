/*
 * Declares a callback that receives a uid and a focus count, both as strings.
 */
package cn.com.ralvilix.talent.person;

public interface FocusChangeListener {
    void onFocusChanged(String uid, String focusCount);
}
