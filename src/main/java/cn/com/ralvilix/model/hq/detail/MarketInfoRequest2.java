/*
 * Receives a quote reply for one stock, copies its fields into the values map through
 * HqDataUtil.fillRow, and then tells the listener. Only results tagged "jz" are handled. Transport
 * errors, unreadable bytes and error tables end silently with no callback.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class MarketInfoRequest2 implements ResultCallback {
    public EnumMap<QuoteField, Object> values = new EnumMap<>(QuoteField.class);

    public String stockCode;

    public MarketInfoRequest2(String stockCode, Listener listener) {
        this.stockCode = stockCode;
        this.listener = listener;
    }

    private Listener listener;

    public interface Listener {
        void onDone();
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind errorKind) {
        // Without a listener the result is ignored and values stays unchanged.
        if (listener == null) {
            return;
        }
        if (errorKind != null) {
            return;
        }

        if (tag.equals("jz")) {
            RecordTable resp;
            try {
                resp = new RecordTable(bytes);
            } catch (Exception e) {
                return;
            }

            if (resp.isError()) {
                resp.getFirstString();
                return;
            }

            HqDataUtil.fillRow(resp, values);
            // ZDSYMBOL is removed after filling, so anyone reading values after onDone never sees
            // it.
            values.remove(QuoteField.ZDSYMBOL);
            listener.onDone();
        }
    }
}
