/*
 * Adapts a tagged network callback to a ResponseListener and drops replies whose tag the
 * RequestTagger does not report as latest. A network failure goes to the listener's onData. An
 * empty array or an error result goes to onError with text. Any other reply only signals
 * onComplete, and its tables are discarded.
 */
package cn.com.ralvilix.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.store.RequestTagger;

public final class NetResponseHandler implements ResponseCallback {
    private ResponseListener listener;
    public final RequestTagger requestFilter = new RequestTagger();

    public interface ResponseListener {
        void onError(String message);
        void onData(ErrorKind error);
        void onComplete();
    }

    public NetResponseHandler(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (!requestFilter.isLatestTag(tag)) return;
        if (this.listener != null) {
            this.listener.onData(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (!requestFilter.isLatestTag(tag)) return;
        if (this.listener == null) return;

        if (results.length == 0) {
            this.listener.onError("结果解析错误");
            return;
        }

        // Only the first table is checked; its error flag decides between onError with its first
        // string and onComplete.
        RecordTable result = results[0];
        if (result.isError()) {
            this.listener.onError(result.getFirstString());
            return;
        }

        this.listener.onComplete();
    }
}
