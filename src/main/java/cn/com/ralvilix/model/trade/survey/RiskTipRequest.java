/*
 * Response callback for a single tip request. Replies that tipTracker does not accept as latest
 * are dropped, and the first table of a good reply becomes a RiskTipInfo through
 * RiskTipHandler.parseTipInfo. Unlike RiskTipHandler, it reads no sign-off tables.
 */
package cn.com.ralvilix.model.trade.survey;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class RiskTipRequest implements ResponseCallback {
    /**
     * A reply counts only when isLatestTag on this tracker accepts its tag.
     */
    public RequestTagger tipTracker = new RequestTagger();
    public TipRequestListener listener;

    public RiskTipRequest(TipRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind kind) {
        // The stale check runs before the listener check, so an outdated error is dropped
        // silently.
        if (!tipTracker.isLatestTag(tag))
            return;

        if (listener != null) {
            listener.onTipNetError(kind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] result) {
        if (!tipTracker.isLatestTag(tag))
            return;

        if (listener == null) return;

        if (result.length == 0) {
            listener.onTipError("结果解析错误");
            return;
        }
        RecordTable record = result[0];
        if (record.isError()) {
            String msg = record.getFirstString();
            listener.onTipError(msg);
            return;
        }

        listener.onTipLoaded(RiskTipHandler.parseTipInfo(record));
    }

    public interface TipRequestListener {
        void onTipLoaded(RiskTipInfo info);

        void onTipNetError(ErrorKind err);

        void onTipError(String msg);
    }
}
