/*
 * Passes replies to a warning action on to a WarnActionCallback, through WarnResultDispatcher for
 * data and onNetError for network failures.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 设置预警的回调
 */
public final class WarnNotifyAdapter implements ResponseCallback {
    /**
     * Public so the code that sends a request can tag it with this tagger; a reply whose tag it
     * does not report as latest is dropped.
     */
    public RequestTagger router = new RequestTagger();
    private WarnActionCallback listener;

    public WarnNotifyAdapter(WarnActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind e) {
        if (!router.isLatestTag(tag)) {
            return;
        }
        if (listener != null) {
            listener.onNetError(e);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!router.isLatestTag(tag)) {
            return;
        }

        WarnResultDispatcher.dispatch(tables, listener);
    }
}
