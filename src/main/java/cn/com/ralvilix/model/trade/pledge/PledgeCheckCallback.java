/*
 * Turns the OTC reply of a customer qualification check into a PledgeCheckResult. onData needs a
 * "head" table, whose sumresult field becomes the summary, and a "tail" table, whose rows become
 * one item each with stock code, result and remark. A leading error table, a missing part or a
 * transport failure goes to the listener's error methods. The class only handles replies and sends
 * no request itself.
 */
package cn.com.ralvilix.model.trade.pledge;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 客户机构资质核验查询
 */

public final class PledgeCheckCallback implements ResponseCallback {
    /**
     * Both callbacks use this without a null check, so it must be non-null.
     */
    private PledgeCheckListener listener;

    public interface PledgeCheckListener {
        void onResult(PledgeCheckResult result);

        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    public PledgeCheckCallback(final PledgeCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        listener.onNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        if (otcData.length > 0 && otcData[0].isError()) {
            listener.onError(otcData[0].getFirstString());
            return;
        }

        RecordTable head = null;
        RecordTable tail = null;
        // When more than one table has the same status, the last one wins; tables with other
        // statuses are skipped.
        for (final RecordTable t : otcData) {
            if (t.status.equals("head")) {
                head = t;
            } else if (t.status.equals("tail")) {
                tail = t;
            }
        }

        // Both parts are required, so a reply with only a summary or only rows is reported as a
        // parse error.
        if (head == null || tail == null) {
            listener.onError("结果解析错误");
            return;
        }

        final PledgeCheckResult r = new PledgeCheckResult();
        r.summary = head.getString("sumresult");

        for (tail.moveFirst(); !tail.isAfterLast(); tail.moveNext()) {
            final PledgeCheckResult.PledgeCheckItem i = new PledgeCheckResult.PledgeCheckItem();

            i.stockCode = tail.getString("stkcode");
            i.result = tail.getString("result");
            i.remark = tail.getString("remark");

            r.items.add(i);
        }

        listener.onResult(r);

    }
}
