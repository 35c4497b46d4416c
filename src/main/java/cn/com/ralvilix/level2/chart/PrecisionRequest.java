/*
 * Asks the quote server for the price precision of one code.market and passes the integer to a
 * PrecisionCallback. sendRequest builds the query from the PRECISION field's numeric code; onData
 * reads that field by name from the first record table. An empty array, an error or null table, a
 * missing value, an unparseable value and onError all return without calling back.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PrecisionRequest implements ResponseCallback {

    private String mCodeMarket;

    public PrecisionRequest(PrecisionCallback precisionCallback, String codeMarket) {
        callback = precisionCallback;
        mCodeMarket = codeMarket;
    }

    public final void sendRequest() {
        HqRequestSender.send("precision", "tc_mfuncno=1100&tc_sfuncno=1&field="
                + QuoteField.PRECISION.numericCode + "&code=" + mCodeMarket, this);
    }

    @Override
    public final void onData(String sender, RecordTable[] recordTables) {
        if (recordTables.length == 0) {
            return;
        }
        RecordTable rt = recordTables[0];
        if (rt == null || rt.isError()) {
            return;
        }
        Object precisionValue = rt.getValue(QuoteField.PRECISION.lookupName);
        if (precisionValue == null) {
            return;
        }
        // Numbers are truncated by intValue, e.g. 2.9 gives 2; other values are parsed from their
        // text, so text such as "2.0" fails to parse and is dropped.
        if (precisionValue instanceof Number) {
            callback.setPrecision(((Number) precisionValue).intValue());
        } else {
            int precision;
            try {
                precision = Integer.parseInt(precisionValue.toString());
                callback.setPrecision(precision);
            } catch (NumberFormatException ignore) {
            }
        }
    }

    @Override
    public final void onError(String sender, ErrorKind errorMessage) {
        // ignore...
    }

    public interface PrecisionCallback {
        void setPrecision(int precision);
    }

    /**
     * Receives the parsed precision; set only in the constructor.
     */
    private PrecisionCallback callback;
}
