/*
 * Handles the reply to a request named exactly "moneyGather" and reports it to
 * MoneyGatherCallback. A network error goes to onNetError, and a parse failure or server error
 * record goes to onError. On success, onGathered receives the fundeffect and renum fields.
 */
package cn.com.ralvilix.model.trade.transfer;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class MoneyGatherRequest implements ResultCallback {
    public interface MoneyGatherCallback{
        void onGathered(String moneyAmount, String entrustNo);
        void onNetError(ErrorKind err);
        void onError(String err);
    }

    public MoneyGatherCallback callback;

    public MoneyGatherRequest(MoneyGatherCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        if (apiName.equals("moneyGather")) {
            if (callback != null) {
                if (err != null) {
                    callback.onNetError(err);
                    return;
                }

                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception e) {
                    callback.onError("结果解析错误");
                    return;
                }

                if (result.isError()) {
                    callback.onError(result.getFirstString());
                    return;
                }

                // fundeffect is passed as moneyAmount and renum as entrustNo, matching the
                // callback's parameter order.
                callback.onGathered(result.getString("fundeffect"), result.getString("renum"));
            }
        }
    }

}
