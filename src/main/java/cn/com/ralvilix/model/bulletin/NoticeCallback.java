/*
 * Callback with a single no-argument completion method.
 */
package cn.com.ralvilix.model.bulletin;

public interface NoticeCallback {

    void onFinished();
}
