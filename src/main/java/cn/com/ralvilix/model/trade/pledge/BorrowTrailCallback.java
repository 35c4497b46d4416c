/*
 * Requests warning-line monitoring for a set of pledged stocks over the OTC channel and turns the
 * two-part reply into a BorrowTrailResult. queryTrail encodes the credential, the kind code and
 * one entry per stock into a request tagged "BorrowTrail". onData then looks for a "head" table,
 * whose columns become label/value pairs, and a "tail" table, whose rows become one item per
 * stock. Failures go to the listener's error methods.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.List;

/**
 * 标的证券预警监控
 */

public final class BorrowTrailCallback implements ResponseCallback {
    /**
     * Both callbacks use this without a null check, so the constructor must be given a non-null
     * listener.
     */
    private BorrowTrailListener listener;

    public interface BorrowTrailListener {
        void onResult(BorrowTrailResult result);

        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    public BorrowTrailCallback(final BorrowTrailListener listener) {
        this.listener = listener;
    }

    /**
     * specs and loanSnoes are parallel lists: entry i of each describes the same stock, so
     * loanSnoes needs at least as many entries as specs. Each stock is written as
     * secType,sno,contractNo,stockCode followed by "|". For example, two stocks give
     * "A,1,C1,S1|B,2,C2,S2|", with a trailing separator.
     */
    public final void queryTrail(final AccountInfo account, final String kindcode, final List<BuybackRecord> specs, final List<String> loanSnoes) {
        final StringBuilder builder = new StringBuilder();

        builder.append("tc_mfuncno=1900&tc_sfuncno=12");
        builder.append("&");
        builder.append(account.comUrl);
        builder.append("&kindcode=");
        builder.append(kindcode);
        builder.append("&snos=");

        for (int i = 0; i < specs.size(); i++) {
            final BuybackRecord spec = specs.get(i);
            final String sno = loanSnoes.get(i);

            builder.append(spec.secType);
            builder.append(",");
            builder.append(sno);
            builder.append(",");
            builder.append(spec.contractNo);
            builder.append(",");
            builder.append(spec.stockCode);
            builder.append("|");
        }

        OtcRequests.request("BorrowTrail", builder.toString(), this);
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        listener.onNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        // A first table flagged as an error takes priority, and its first string is shown.
        // Otherwise the tables are searched by status.
        if (otcData.length > 0 && otcData[0].isError()) {
            listener.onError(otcData[0].getFirstString());
            return;
        }

        RecordTable head = null;
        RecordTable tail = null;
        // If several tables share a status, the last one seen is used. Tables with any other
        // status are ignored.
        for (final RecordTable t : otcData) {
            if (t.status.equals("head")) {
                head = t;
            } else if (t.status.equals("tail")) {
                tail = t;
            }
        }

        // Both parts are required. If either is missing, the reply is reported as a parse error
        // rather than as an empty result.
        if (head == null || tail == null) {
            listener.onError("结果解析错误");
            return;
        }

        final BorrowTrailResult r = new BorrowTrailResult();

        // Each pair takes a head column's text label as first and its value in the current row as
        // second, kept in column order.
        for (int i = 0; i < head.columnCount; i++) {
            final Pair<String,String> p = new Pair<String,String>(head.getText(i), head.getString(i));
            r.headerPairs.add(p);
        }

        for (tail.moveFirst(); !tail.isAfterLast(); tail.moveNext()) {
            final BorrowTrailResult.BorrowTrailItem i = new BorrowTrailResult.BorrowTrailItem();

            i.stockCode = tail.getString("stkcode");
            i.market = tail.getString("market");

            i.canFinAmt = tail.getString("canfinamt");
            i.underlyingQty = tail.getString("underlyingqty");
            i.warnLine = tail.getString("warnline");
            i.triggerLine = tail.getString("triggerline");

            r.items.add(i);
        }

        listener.onResult(r);
    }
}
