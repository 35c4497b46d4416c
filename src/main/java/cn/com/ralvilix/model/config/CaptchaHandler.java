/*
 * Turns the raw reply to a captcha request into one listener call: a network error, an error
 * message from the server or from parsing, or success. Nothing is called while the listener is
 * null.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class CaptchaHandler implements ResultCallback {
    private CaptchaListener listener;

    public interface CaptchaListener {
        void onCaptchaError(String message);

        void onNetError(ErrorKind kind);

        void onSuccess();
    }

    public CaptchaHandler(CaptchaListener captchaListener) {
        this.listener = captchaListener;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        CaptchaListener captchaListener = this.listener;
        if (captchaListener != null) {
            // A network error takes priority, and the payload is not read at all in that case.
            if (errorKind != null) {
                captchaListener.onNetError(errorKind);
            } else if (tag.equals("captcha")) {
                RecordTable recordTable;
                try {
                    recordTable = new RecordTable(data);
                } catch (Exception unused) {
                    this.listener.onCaptchaError("结果解析错误");
                    return;
                }
                if (recordTable.isError()) {
                    this.listener.onCaptchaError(recordTable.getFirstString());
                } else {
                    this.listener.onSuccess();
                }
            }
        }
    }
}
