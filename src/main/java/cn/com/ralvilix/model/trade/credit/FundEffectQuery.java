/*
 * Turns a reply into one of three listener calls: a transport error kind, an error message, or the
 * "fundeffect" string from the first table. No method here sends a request; the class serves only
 * as the reply callback.
 */
package cn.com.ralvilix.model.trade.credit;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class FundEffectQuery implements ResponseCallback {
    protected FundEffectListener callback;

    public interface FundEffectListener {
        void onFundEffectResponse(ErrorKind kind);
        void onFundEffectError(String errMsg);
        void onFundEffectLoaded(String msg);
    }

    public FundEffectQuery(FundEffectListener listener) {
        callback = listener;
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // Every error is forwarded, whatever its flag.
        callback.onFundEffectResponse(kind);
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        // An empty table array is reported as a fixed message rather than failing on data[0].
        if (data.length == 0) {
            callback.onFundEffectError("结果解析错误");
            return;
        }
        RecordTable rt = data[0];
        // Only the first table is read, and if it is an error table its first string becomes the
        // message.
        if (rt.isError()) {
            callback.onFundEffectError(rt.getFirstString());
            return;
        }

        callback.onFundEffectLoaded(rt.getString("fundeffect"));
    }
}
