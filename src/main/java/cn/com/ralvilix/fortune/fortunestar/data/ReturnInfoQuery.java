/*
 * Passes the returninfo column of a reply's first table to onReturnInfo. With no tag check, each
 * reply is delivered; a null first table produces no callback.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

public final class ReturnInfoQuery extends ParsedResponseHandler {
    public ReturnInfoQuery(ReturnInfoListener listener) {
        super(listener);
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        RecordTable table = tables[0];
        if (table == null) {
            return;
        }
        ReturnInfoListener cb = ((ReturnInfoListener) this.listener);
        cb.onReturnInfo(table.getString("returninfo"));
    }

    public interface ReturnInfoListener extends ParsedResponseListener {
        void onReturnInfo(String returnInfo);
    }
}
