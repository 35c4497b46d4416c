/*
 * Takes a URL reply and passes its "url" field to the listener. No request is sent here: the
 * caller sends with a tag from the public filter, and onData keeps only replies the filter reports
 * as latest. onError does not check the tag and passes every network error to onNetError.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.store.RequestTagger;

/**
 * 请求跳转的URL
 */

public final class TalentUrlRequest implements ResponseCallback {
    public RequestTagger filter = new RequestTagger();
    private UrlCallback listener;

    public TalentUrlRequest(UrlCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (listener != null) {
            listener.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (!filter.isLatestTag(tag)) {
            return;
        }
        if (listener == null) {
            return;
        }

        // An empty reply goes to onError10. Otherwise the url of the first table is passed on
        // exactly as the table returns it.
        if (recordTables.length == 0) {
            listener.onError10("结果解析错误");
            return;
        }

        RecordTable record = recordTables[0];
        final String url = record.getString("url");
        record.getString("content");

        listener.onUrl(url);
    }

    public interface UrlCallback {
        void onNetError(ErrorKind e);

        void onUrl(String url);

        void onError10(String err);
    }
}
