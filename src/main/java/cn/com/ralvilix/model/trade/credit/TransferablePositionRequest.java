/*
 * Queries positions that can be transferred, on top of PositionQuery. queryTransferable sends the
 * request with the account's comUrl. onData inspects only the first returned table: error code
 * "5001" triggers onErrorCode5001, any other error goes to onError, and a normal table goes to the
 * base class's parseResult.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.trade.data.PositionQuery;

import com.talvirex.table.RecordTable;

public final class TransferablePositionRequest extends PositionQuery {

    public interface TransferablePositionListener extends PositionQuery.Callback {
        void onErrorCode5001();
    }

    public TransferablePositionRequest(TransferablePositionListener transferablePositionListener) {
        super(transferablePositionListener);
    }

    public final void queryTransferable(AccountInfo accountInfo) {
        EnoRequests.requestUncached(
                "TransferablePosition",
                "tc_mfuncno=1400&tc_sfuncno=546&" + accountInfo.comUrl,
                this);
    }

    @Override
    public final void onData(String resTag, RecordTable[] tables) {
        // No tables at all is treated as a parse failure.
        if (tables.length == 0) {
            listener.onError("结果解析错误");
        } else {
            RecordTable recordTable = tables[0];
            if (recordTable.isError()) {
                // The cast relies on the constructor accepting only a
                // TransferablePositionListener.
                if ("5001".equals(recordTable.getString("errcode"))) {
                    ((TransferablePositionListener) listener).onErrorCode5001();
                } else {
                    listener.onError(recordTable.getFirstString());
                }
            } else {
                parseResult(recordTable);
            }
        }
    }
}
