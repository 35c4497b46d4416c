/*
 * Receives the outcome of a warning action as sorted by WarnResultDispatcher: success, conflict,
 * error or network failure.
 */
package cn.com.ralvilix.quantitative.warning2;

import com.talvirex.net.ErrorKind;

public interface WarnActionCallback {
    void onSuccess(String title, String msg);

    void onConflict(String title, String msg);

    void onError(String title, String msg);

    void onNetError(ErrorKind e);
}
