/*
 * Sends a cancel for a pending declaration and reports the outcome to a DeclareCancelListener.
 * cancelDeclaration builds the request from the account plus eight string fields and sends it
 * uncached with this object as the result callback. onResult then maps a network error to
 * onResponse, unreadable data or a server error table to onFail, and success to onDeclareSuccess
 * with the returned serial_no.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

/** 港股通待申报的报单撤单 */

public final class DeclareCancel implements com.talvirex.net.ResultCallback {
    public interface DeclareCancelListener extends cn.com.ralvilix.model.trade.data.OrderCallback{
        void onDeclareSuccess(String serialNo);
    }

    /**
     * Supplies the request tag through withSequence; each instance keeps its own tagger.
     */
    protected RequestTagger funcNames = new RequestTagger();
    private DeclareCancelListener callback;

    public DeclareCancel(DeclareCancelListener callback){
        this.callback = callback;
    }

    public final boolean cancelDeclaration(
            AccountInfo accountInfo,
            String stockCode,
            String exchangeType,
            String trustType,
            String accountNo,
            String declarQty,
            String orderNo,
            String market,
            String serialNo){
        // Each value is appended exactly as passed, so callers supply strings ready for the query
        // string. Returning true only means the request was handed off.
        String params = "tc_mfuncno=1400&tc_sfuncno=1553&"+accountInfo.comUrl;
        params += "&stk_code="+stockCode;
        params += "&hk_type="+exchangeType;
        params += "&trust_type="+trustType;
        params += "&trdacct="+accountNo;
        params += "&declare_quan="+declarQty;
        params += "&org_no="+orderNo;
        params += "&market="+market;
        params += "&declare_no="+serialNo;
        EnoRequests.requestUncachedLegacy(funcNames.withSequence("decl_cancel"), params, this);
        return true;
    };

    @Override
    public final void onResult(String action, byte[] data, com.talvirex.net.ErrorKind error) {
        // With no listener the reply is dropped before any parsing.
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onResponse(error);
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            callback.onFail("结果解析错误");
            return;
        }
        if (table.isError()) {
            callback.onFail(table.getFirstString());
            return;
        }
        String serialno = table.getString("serial_no");
        callback.onDeclareSuccess(serialno);
    }
}
