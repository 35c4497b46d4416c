/*
 * Handles replies whose api name starts with fundavailable and reports them to
 * FundAvailableCallback. A network error goes to onFundAvailableNetError, and an unparsable reply
 * or server error record goes to onFundAvailableError. On success, onMaxDraw receives the maxdraw
 * field as a string.
 */
package cn.com.ralvilix.model.trade.transfer;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class FundAvailableRequest implements ResultCallback {
    public interface FundAvailableCallback {
        void onFundAvailableNetError(ErrorKind err);
        void onMaxDraw(String draw);
        void onFundAvailableError(String err);
    }

    public FundAvailableCallback callback;

    public FundAvailableRequest(FundAvailableCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        // Prefix match; with a null callback the reply is dropped without effect.
        if (apiName.startsWith("fundavailable")) {
            if (callback != null) {
                if (err != null) {
                    callback.onFundAvailableNetError(err);
                    return;
                }

                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception e) {
                    callback.onFundAvailableError("结果解析错误");
                    return;
                }

                // The error flag is checked before any field is read, so onMaxDraw only sees a
                // non-error table.
                if (result.isError()) {
                    callback.onFundAvailableError(result.getFirstString());
                    return;
                }

                callback.onMaxDraw(result.getString("maxdraw"));
            }
        }
    }

}
