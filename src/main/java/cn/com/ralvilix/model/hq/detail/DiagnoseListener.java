/*
 * Turns a raw reply for the "stockdiagnose" token into DiagnoseCallback calls. Transport errors,
 * bytes that cannot be parsed and error tables go to onError, and a non-empty url field goes to
 * onUrl.
 */
package cn.com.ralvilix.model.hq.detail;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class DiagnoseListener implements ResultCallback {
    private DiagnoseCallback listener;

    public DiagnoseListener(DiagnoseCallback cb) {
        this.listener = cb;
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind error) {
        // Replies for other tokens, and any reply while no listener is set, are ignored.
        if (token.equals("stockdiagnose")) {
            DiagnoseCallback diagnoseCallback = this.listener;
            if (diagnoseCallback != null) {
                if (error != null) {
                    diagnoseCallback.onError(error.toString());
                    return;
                }
                RecordTable tb;
                try {
                    // If the bytes cannot be parsed into a table, onError receives a fixed
                    // message.
                    tb = new RecordTable(data);
                } catch (Exception e) {
                    this.listener.onError("结果解析错误");
                    return;
                }
                if (tb.isError()) {
                    this.listener.onError(tb.getFirstString());
                    return;
                }
                String url = tb.getString("url");
                // A missing or empty url produces no callback at all.
                if (url != null && url.length() > 0) {
                    this.listener.onUrl(url);
                }
            }
        }
    }

    public interface DiagnoseCallback {
        void onError(String message);

        void onUrl(String url);
    }
}
