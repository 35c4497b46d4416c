/*
 * Base for reply handlers that drop stale replies and send every failure to an ErrorCallback. Each
 * reply is first checked against the RequestTagger, and only a tag it reports as latest goes on. A
 * network failure goes to onNetFailure. An empty reply, or a first table that is an error, goes to
 * onErrorMessage with a text. Otherwise the first table is passed to the subclass's parseResult.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.store.RequestTagger;

/**
 * 执行网络请求的基类
 */

public abstract class BaseTalentRequest implements ResponseCallback {
    protected ErrorCallback listener;
    //防抖
    protected RequestTagger filter = new RequestTagger();

    public BaseTalentRequest(ErrorCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String requestToken, ErrorKind errorKind) {
        if (!filter.isLatestTag(requestToken)) {
            return;
        }
        if (listener != null) {
            listener.onNetFailure(errorKind);
        }
    }

    @Override
    public final void onData(String requestToken, RecordTable[] recordTables) {
        if (!filter.isLatestTag(requestToken)) {
            return;
        }

        if (recordTables.length == 0) {
            listener.onErrorMessage("结果解析错误");
            return;
        }

        RecordTable record = recordTables[0];
        if (record.isError()) {
            listener.onErrorMessage(record.getFirstString());
        } else {
            parseResult(record);
        }
    }

    /**
     * Called only with the first table, and only when that table is not an error; later tables are
     * never passed on.
     */
    abstract void parseResult(RecordTable record);
}
