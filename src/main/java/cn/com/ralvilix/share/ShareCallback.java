/*
 * Receives the outcome of a share: either success, or an error type with a message.
 */
package cn.com.ralvilix.share;

public interface ShareCallback {
    void onSuccess();
    void onError(int type, String msg);
}
