/*
 * Fetches the open credit contracts of an account and hands them to the listener as a list of
 * field maps built by OrderDataParser. The request goes through the uncached path under
 * CreditOpenContract, and replies are not checked by id because this class sends no other request.
 */
package cn.com.ralvilix.model.trade.credit;

import java.util.EnumMap;
import java.util.List;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 查询信用开仓合约接口
 */
public final class OpenContract implements ResponseCallback {
    private final OpenContractListener listener;

    public OpenContract(OpenContractListener listener) {
        this.listener = listener;
    }

    /**
     * A true creditdirect sends 1 and false sends 0. count is always 999.
     */
    public final void submitOpenContract(boolean creditdirect, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=512")
                .append("&")
                .append(secuidInfo)
                .append("&creditdirect=").append(creditdirect ? "1" : "0")
                .append("&count=999");

        EnoRequests.requestUncached("CreditOpenContract", builder.toString(), this);
    }

    @Override
    public final void onData(String reqId, RecordTable[] rts) {
        // An empty reply or an error-flagged first table ends in onError. Otherwise only the first
        // table is parsed into the contract list.
        if (rts.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable response = rts[0];
        if (response.isError()) {
            listener.onError(response.getFirstString());
            return;
        }
        listener.onContractsLoaded(OrderDataParser.parseOrderList(response));
    }

    @Override
    public final void onError(String reqId, ErrorKind errorKind) {
        // Transport failures skip onError and go to onRequestError with their ErrorKind.
        listener.onRequestError(errorKind);
    }

    public interface OpenContractListener {
        /**
         * 查询开仓合约成功
         */
        void onContractsLoaded(List<EnumMap<TradeField, Object>> dataList);

        /**
         * 错误的返回
         */
        void onError(String message);

        /**
         * 请求错误返回
         */
        void onRequestError(ErrorKind errorKind);
    }
}
