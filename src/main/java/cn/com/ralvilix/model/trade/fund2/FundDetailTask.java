/*
 * Queries a single fund's detail and submits a fund order that names a second fund code, reporting
 * through the listener inherited from FundResponseHandler. sendRequest sends a function 1626 query
 * on the cached "fundquery" path. submitOrder sends a function 1644 order on the uncached
 * "fundorder" path, stamped with an ordertime. parseFundDetail maps the first result table into
 * one FundDetail.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.table.RecordTable;

public final class FundDetailTask extends FundResponseHandler {

    @Override
    public final void sendRequest(String requestString, String ofCode) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=1626");
        builder.append("&");
        builder.append(requestString);
        builder.append("&ofcode=");
        builder.append(ofCode);
        EnoRequests.requestCached("fundquery", builder.toString(), this);
    }

    @Override
    public final void submitOrder(String requestString, String riskSignNo, FundOrderRequest request, String operationInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=1644");
        builder.append("&");
        builder.append(requestString);
        builder.append("&ofcode=");
        builder.append(request.ofCode);
        // otherOfCode is always sent. A null value becomes the text "null", unlike the optional
        // keys below.
        builder.append("&otherofcode=");
        builder.append(request.otherOfCode);
        builder.append("&orderqty=");
        builder.append(request.amount);
        if (request.taCode != null && request.taCode.length() > 0) {
            builder.append("&tacode=");
            builder.append(request.taCode);
        }
        // The risk sign number is sent under the key "risksignsno", and only when it is non-empty.
        if (riskSignNo != null && riskSignNo.length() > 0) {
            builder.append("&risksignsno=");
            builder.append(riskSignNo);
        }
        builder.append("&ordertime=");
        // ordertime is milliseconds since boot, which includes deep sleep. It is not wall-clock
        // time and restarts from zero after a reboot.
        builder.append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("fundorder", builder.toString(), this);
    }

    /**
     * Unlike FundAccountTask, both the empty-result case and the error-table case are reported
     * through onFailure.
     */
    @Override
    protected final void parseFundDetail(RecordTable[] results) {
        if (results.length == 0) {
            listener.onFailure("结果解析错误");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            listener.onFailure(table.getFirstString());
            return;
        }
        // No moveFirst call comes before these reads, so the values come from whichever row the
        // table's cursor is on when it is handed over.
        FundDetail info = new FundDetail();
        info.ofCode = table.getString("ofcode");
        info.ofName = table.getString("ofname");
        info.nav = table.getString("nav");
        info.taCode = table.getString("tacode");
        // The ofavl column is stored as available.
        info.available = table.getString("ofavl");
        listener.onFundDetail(info);
    }
}
