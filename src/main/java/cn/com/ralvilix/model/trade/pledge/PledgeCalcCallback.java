/*
 * Asks the OTC service how much financing a pledged stock can back, and returns that amount as a
 * string. queryCalc builds a request for the given kind code and stock, tagged "PledgeStockCalc".
 * onData reads canfinamt from the first returned table and passes it on. An empty reply, an error
 * table or a transport failure is reported through the listener instead. Both callbacks do nothing
 * while the listener is null.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 质押股票融资额度计算
 */

public final class PledgeCalcCallback implements ResponseCallback {
    private PledgeCalcListener listener;

    public interface PledgeCalcListener {
        void onCanFinAmount(String amount);

        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    public PledgeCalcCallback(final PledgeCalcListener listener) {
        this.listener = listener;
    }

    /**
     * secacct is taken from the record's contractNo and trdmktcode from secType, the same pairing
     * PledgeableStocksCallback uses when it fills these fields. Values are appended verbatim. The
     * last argument becomes underlyingqty; an empty string sends the key with no value.
     */
    public final void queryCalc(final AccountInfo account, final String kindcode, final BuybackRecord spec, final String empty) {
        final StringBuilder builder = new StringBuilder();

        builder.append("tc_mfuncno=1900&tc_sfuncno=11");
        builder.append("&");
        builder.append(account.comUrl);
        builder.append("&kindcode=");
        builder.append(kindcode); // 品种代码
        builder.append("&secacct=");
        builder.append(spec.contractNo); // 证券账户
        builder.append("&trdmktcode=");
        builder.append(spec.secType); // 交易市场代码
        builder.append("&stkcode=");
        builder.append(spec.stockCode); // 股票代码
        builder.append("&pledgerate=");
        builder.append(spec.pledgeRate); // 最大质押率
        builder.append("&pledgeqty=");
        builder.append(spec.maxPledge); // 最大可质押数量
        builder.append("&underlyingqty="); // 质押数量
        builder.append(empty);

        OtcRequests.request("PledgeStockCalc", builder.toString(), this);
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        if (listener != null) listener.onNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        if (listener == null) return;

        // A reply with no tables cannot be told apart from a bad body, so it gets the same
        // parse-error message.
        if (otcData.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        final RecordTable rt = otcData[0];

        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }

        // Only the first table's current row is read; any other tables are ignored.
        listener.onCanFinAmount(rt.getString("canfinamt"));
    }
}
