/*
 * Asks for a credit account's available funds and total debt with one cached request and reports
 * the fundavl and ftotaldebts fields of the first reply table to the listener.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 查询可用资金和总负债
 */
public final class FundDebtQuery implements ResponseCallback {
    protected FundDebtListener listener;

    public FundDebtQuery(FundDebtListener listener) {
        this.listener = listener;
    }

    public final void queryFundDebt(String secuidInfo) {
        // secuidInfo is the only parameter besides the function numbers, and it is appended after
        // an ampersand as given.
        String params = "tc_mfuncno=1400&tc_sfuncno=505" + "&" + secuidInfo;
        EnoRequests.requestCached("CreditFundDebtQuery", params, this);
    }

    @Override
    public final void onData(String reqId, RecordTable[] rts) {
        // An empty reply and an error-flagged first table both reach onError with a message, while
        // transport failures go to onRequestError. reqId is never checked because this class sends
        // only one id.
        if (rts.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        RecordTable response = rts[0];
        if (response.isError()) {
            listener.onError(response.getFirstString());
            return;
        }

        // Both values are passed on as the raw strings from the table, unparsed.
        String maxAvailable = response.getString("fundavl");
        String totalDebt = response.getString("ftotaldebts");
        listener.onFundDebtLoaded(maxAvailable, totalDebt);
    }

    @Override
    public final void onError(String reqId, ErrorKind errorKind) {
        listener.onRequestError(errorKind);
    }

    public interface FundDebtListener {
        /**
         * 查询可用资金和总负债成功
         *
         * @param maxAvailableFund 可用资金
         * @param totalDebt        总负债
         */
        void onFundDebtLoaded(String maxAvailableFund, String totalDebt);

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
