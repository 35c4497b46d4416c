/*
 * Requests the details of one condition contract and turns the first returned table into a list of
 * ColumnInfo with OrderDataParser.parseRow. queryDetail returns true as soon as the request is
 * sent, and the results arrive later through the Callback methods.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Sends one contract-detail query and reports through Callback: transport failures arrive in
 * onError, server replies in onData.
 */
public final class ContractDetailQuery implements ResponseCallback {
    private Callback callback;

    public ContractDetailQuery(Callback callback) {
        this.callback = callback;
    }

    public final boolean queryDetail(AccountInfo accountInfo, String contractId) {
        // A null or empty contractId leaves out the contractid parameter, so only the account part
        // is sent. For example, "C1" adds "&contractid=C1".
        String params = ("tc_mfuncno=1400&tc_sfuncno=435&" + accountInfo.comUrl) + (contractId != null && contractId.length() > 0 ? "&contractid=" + contractId : "");
        // The trailing empty string adds nothing; the final parameters end with "&clientfrom=12".
        EnoRequests.sendQuery("query_detail", (params + "&clientfrom=" + 12) + "", this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // This is the only path that checks callback for null before using it.
        if (this.callback != null) {
            this.callback.onResponse(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // An empty reply array is reported as a parse-error message through onError.
        if (tables.length == 0) {
            this.callback.onError("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        // A server error table sends its first string to onError. Any other reply is parsed as one
        // row of columns and passed to onDetailLoaded.
        if (table.isError()) {
            this.callback.onError(table.getFirstString());
        } else {
            this.callback.onDetailLoaded(OrderDataParser.parseRow(table));
        }
    }

    public interface Callback {
        void onDetailLoaded(ArrayList<ColumnInfo> columns);

        void onError(String message);

        void onResponse(ErrorKind errorKind);
    }
}
