/*
 * Turns the reply into exactly one callback call: a network error goes to onNetError, an empty
 * table array or an error first table goes to onSubmitFailed, and any other reply goes to
 * onSuccess. With no callback set, every reply is dropped.
 */
package cn.com.ralvilix.model.trade.fund2;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * The reply to a fund cost-price reset (1400/1637, sent by FundShareResetFragment): an error table
 * is a refusal, anything else a success.
 */
public final class FundResetRequest implements ResponseCallback {
    public ResetCallback callback;

    public FundResetRequest(ResetCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (callback != null)
            callback.onNetError(error);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (callback == null)
            return;
        // Only the first table is looked at, so several tables whose first is not an error count
        // as success.
        if (tables.length == 0)
            callback.onSubmitFailed("结果解析错误");
        else if (tables[0].isError())
            callback.onSubmitFailed(tables[0].getFirstString());
        else
            callback.onSuccess();
    }

    public interface ResetCallback {
        void onSuccess();

        void onSubmitFailed(String message);

        void onNetError(ErrorKind err);
    }
}
