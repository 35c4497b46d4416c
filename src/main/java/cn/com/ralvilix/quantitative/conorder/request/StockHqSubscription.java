/*
 * Polls quotes for one stock on top of StockHqPoller. setStock stores the code and exchange,
 * requestHq sends a quote request for a fixed set of fields, and replies are matched back by a tag
 * built from the code. A failed request schedules another poll, and a matching reply is passed to
 * onHqResult.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import java.util.EnumSet;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockHqPoller;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public final class StockHqSubscription extends StockHqPoller<StockHqPoller.HqListener> {
    /**
     * These fields are requested on every poll; buildFieldParam turns the set into the parameter
     * text appended at the end of the request.
     */
    private static EnumSet<QuoteField> hqFields = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZHD, QuoteField.ZRSP, QuoteField.ZDF, QuoteField.LOTSIZE, QuoteField.ZJCJ, QuoteField.LIMUP, QuoteField.LIMDOWN, QuoteField.HQDATETIME, QuoteField.SYL);

    @Override
    public final void setStock(String stockCode, String exchange) {
        // Only stores the values; the next requestHq call reads them.
        this.stockCode = stockCode;
        this.exchange = exchange;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Errors with other tags are ignored, so only failures of this poller's own requests
        // schedule a new poll.
        if (tag.startsWith("StockHq_")) {
            schedulePoll();
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // endsWith compares against the current stockCode, so a reply for a code replaced by a
        // later setStock call no longer matches its full value.
        if (tag.startsWith("StockHq_") && tag.endsWith(this.stockCode)) {
            onHqResult(tables);
        }
    }

    @Override
    public final void requestHq() {
        // Nothing is sent while exchange is null or empty, for example before setStock has been
        // called.
        if (this.exchange != null && this.exchange.length() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("tc_mfuncno=1400&tc_sfuncno=1018");
            sb.append("&");
            sb.append(this.fieldParams);
            sb.append("&code=");
            sb.append(this.stockCode);
            sb.append(".");
            sb.append(this.exchange);
            // withDetail adds iswd=1 to the request.
            if (this.withDetail) {
                sb.append("&iswd=1");
            }
            // The tag "StockHq_" plus the code is what onData and onError match on.
            EnoRequests.sendRequest("StockHq_" + this.stockCode, sb.append(HqDataUtil.buildFieldParam(hqFields)).toString(), this);
        }
    }
}
