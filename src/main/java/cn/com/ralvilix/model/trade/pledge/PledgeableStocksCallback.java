/*
 * Lists the stocks an account can pledge for a given product kind. queryPledgeable sends function
 * 1900, sub-function 10, with the credential and kind code under the tag "PledgeableStocks".
 * onData maps each row of the first table to a BuybackRecord holding the account, code, name,
 * market and pledge limits. These are the fields PledgeCalcCallback and BorrowTrailCallback read
 * from a BuybackRecord.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 查询可质押股票
 */

public final class PledgeableStocksCallback implements ResponseCallback {
    private PledgeableStocksListener listener;

    public interface PledgeableStocksListener {
        void onStocks(BuybackRecord[] quotes);
        void onStocksNetError(ErrorKind errorKind);

        void onStocksError(String error);
    }

    public PledgeableStocksCallback(final PledgeableStocksListener listener) {
        this.listener = listener;
    }

    public final void queryPledgeable(final AccountInfo account, final String kindcode) {
        final StringBuilder builder = new StringBuilder();

        builder.append("tc_mfuncno=1900&tc_sfuncno=10");
        builder.append("&");
        builder.append(account.comUrl);
        builder.append("&kindcode=");
        builder.append(kindcode);

        OtcRequests.request("PledgeableStocks", builder.toString(), this);
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        if (listener != null) listener.onStocksNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        if (listener == null) return;

        // A reply with no tables gets the same parse-error message as a bad body.
        if (otcData.length == 0) {
            listener.onStocksError("结果解析错误");
            return;
        }

        final RecordTable rt = otcData[0];

        if (rt.isError()) {
            listener.onStocksError(rt.getFirstString());
            return;
        }

        // One record per row, walked from the first row; a table with no rows gives an empty
        // array.
        final BuybackRecord[] result = new BuybackRecord[rt.rowCount];

        rt.moveFirst();
        for (int i = 0, len = result.length; i <len;i++) {
            final BuybackRecord q = new BuybackRecord();
            // The securities account goes into contractNo and the market code into secType.
            // PledgeCalcCallback sends these same two fields back as secacct and trdmktcode.
            q.contractNo = rt.getString("secacct"); // 证券账户
            q.stockCode = rt.getString("stkcode"); // 证券代码
            q.secName = rt.getString("secname"); // 证券名称
            q.secType = rt.getString("trdmktcode"); // 交易市场代码
            q.market = rt.getString("market"); // 交易市场名称
            q.pledgeRate = rt.getString("pledgerate"); // 最大质押率
            // The limits stay as the server's strings; nothing here parses or range-checks them.
            q.maxLoan = rt.getString("custmaxiumcanfinamt"); // 最大可融资额
            q.maxPledge = rt.getString("custmaxiumcanpledgeqty"); // 可质押数量上限
            q.minPledge = rt.getString("custmincanpledgeqty"); // 可质押数量下限

            result[i] = q;
            rt.moveNext();
        }

        listener.onStocks(result);

    }
}
