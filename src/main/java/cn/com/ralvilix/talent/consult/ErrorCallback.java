/*
 * Declares the two failure callbacks shared by the focus-toggle listeners.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;

public interface ErrorCallback {
    void onNetFailure(ErrorKind error);

    void onErrorMessage(String errorMsg);
}
