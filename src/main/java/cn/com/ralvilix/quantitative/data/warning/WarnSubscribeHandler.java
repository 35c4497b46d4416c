package cn.com.ralvilix.quantitative.data.warning;

import cn.com.ralvilix.quantitative.warning2.WarnActionCallback;
import cn.com.ralvilix.quantitative.warning2.WarnResultDispatcher;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * Answers an alert's push subscription (1600/24, 1600/27): the reply goes through the same success,
 * conflict and error rules as the other warning actions.
 */
public final class WarnSubscribeHandler implements ResponseCallback {
    private final WarnActionCallback callback;

    public WarnSubscribeHandler(WarnActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String tag, ErrorKind e) {
        callback.onNetError(e);
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        WarnResultDispatcher.dispatch(tables, callback);
    }
}
