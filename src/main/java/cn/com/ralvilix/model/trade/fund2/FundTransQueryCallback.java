/*
 * Callback that turns replies whose key starts with fundtransquery into a FundDetail for a
 * TransQueryListener; other keys are ignored. setListener has to be called before a matching reply
 * arrives, because both callbacks call the listener directly.
 */
package cn.com.ralvilix.model.trade.fund2;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class FundTransQueryCallback implements ResponseCallback {
    protected TransQueryListener listener;

    public final void setListener(TransQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String key, ErrorKind errorKind) {
        if (key.startsWith("fundtransquery")) {
            listener.onError(errorKind);
        }
    }

    @Override
    public final void onData(String key, RecordTable[] tables) {
        // startsWith accepts any key that begins with fundtransquery, not only an exact match.
        if (key.startsWith("fundtransquery")) {
            if (tables.length == 0) {
                listener.onFail("结果解析错误");
                return;
            }
            FundDetail fundDetail = new FundDetail();

            // Each table overwrites the same fields, so with two tables the values from the second
            // win. An error table anywhere stops the loop, and onDetail is not called.
            for (RecordTable table : tables) {
                if (table.isError()) {
                    listener.onFail(table.getFirstString());
                    return;
                }
                fundDetail.ofCode = table.getString("ofcode");
                fundDetail.ofName = table.getString("ofname");
                fundDetail.taCode = table.getString("tacode");
                fundDetail.nav = table.getString("nav");
                // checkSdx is package-private and read through FundDetail.isCheckSdx, which is
                // true only for "1".
                fundDetail.checkSdx = table.getString("ischecksdx");
                fundDetail.riskLevel = table.getString("~risklevel");
            }

            listener.onDetail(fundDetail);
        }
    }

    public interface TransQueryListener {
        void onError(ErrorKind errorKind);
        void onFail(String errorStr);
        void onDetail(FundDetail detail);
    }
}
