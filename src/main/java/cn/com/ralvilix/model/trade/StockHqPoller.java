/*
 * Polls quotes for one stock on a timer and reports them, plus order-submission replies, to a
 * typed listener. exchange must be non-empty before requestHq sends anything, and setStock resets
 * it to null. requestHq sends a cached quote request. A reply passed to onHqResult delivers its
 * data and, while polling is on, keeps at most one next poll pending after the trading-time delay.
 * stop clears the flag and pending posts, so a late reply no longer reschedules.
 */
package cn.com.ralvilix.model.trade;

import android.os.Handler;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.TradingTime;

import com.talvirex.table.RecordTable;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public abstract class StockHqPoller<T extends StockHqPoller.HqListener> implements ResponseCallback {

    public interface HqListener {
        void onNetError(ErrorKind err);
        void onError(String msg);
        void onOrderSubmitted(String orderNo);
        void onUpdate(EnumMap<QuoteField, Object> quote);
        void onHqData(EnumMap<QuoteField, Object> quote);
    }

    /**
     * Bound to the constructing thread's Looper, so polls run on that thread. Passing a null token
     * removes every pending post at once.
     */
    private final Handler mHandler = new Handler();
    /**
     * Used without null checks in the result handlers, so setCallback must come before any reply
     * arrives.
     */
    protected T callback;

    protected String stockCode;
    protected String market;
    protected String exchange;

    protected String fieldParams;
    protected boolean polling;
    protected boolean withDetail;

    protected StockHqPoller() {
    }

    public final void setCallback(T callback) {
        this.callback = callback;
    }

    protected final void onHqResult(RecordTable[] tables) {
        if (tables.length > 0) {
            RecordTable table = tables[0];
            // An error table is dropped silently, but the poll below is still re-armed.
            if (!table.isError()) {
                EnumMap<QuoteField, Object> data = new EnumMap<>(QuoteField.class);
                HqDataUtil.fillRow(table, data);
                callback.onHqData(data);
            }
        }

        if (polling) {
            // Clearing first keeps only one poll pending even if start or an earlier reply already
            // posted one.
            mHandler.removeCallbacksAndMessages(null);
            schedulePoll();
        }
    }

    protected final void onOrderResult(RecordTable[] tables) {
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }

        RecordTable table = tables[0];
        if (table.isError()) {
            callback.onError(table.getFirstString());
            return;
        }

        // The order number is read from the ordersno column of the first table.
        String orderNo = table.getString("ordersno");
        callback.onOrderSubmitted(orderNo);
    }

    public void setStock(String code, String market) {
        this.stockCode = code;
        this.market = market;
        this.exchange = null;
    }

    public final void start(boolean immediate, boolean detailed, String fields) {
        // Without a code nothing is polled, and the previous settings stay as they were.
        if (stockCode == null) {
            return;
        }
        polling = true;
        withDetail = detailed;
        fieldParams = fields;
        mHandler.removeCallbacksAndMessages(null);

        if (immediate) {
            requestHq();
        } else {
            schedulePoll();
        }
    }

    public final void clearDetailFlag() {
        withDetail = false;
    }

    public final void stop() {
        polling = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs requestHq once. The chain continues only when a reply reaches onHqResult with polling
     * still on.
     */
    protected final void schedulePoll() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestHq();
            }
        }, TradingTime.getDefaultDelay());
    }

    protected void requestHq() {
        // With no exchange the request is skipped, and since no reply follows, no further poll
        // gets scheduled.
        if (exchange == null || exchange.length() == 0) {
            return;
        }

        // Example: fields field=1|2, code 600000, exchange SH and detail on give
        // tc_mfuncno=1400&tc_sfuncno=1018&field=1|2&code=600000.SH&iswd=1.
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1018");
        sb.append("&");
        sb.append(fieldParams);
        sb.append("&code=");
        sb.append(stockCode);
        sb.append(".");
        sb.append(exchange);

        if (withDetail) {
            sb.append("&iswd=1");
        }

        // The cache key depends only on the code, so every request for the same code shares one
        // key.
        EnoRequests.requestCached("StockHq_" + stockCode, sb.toString(), this);
    }
}
