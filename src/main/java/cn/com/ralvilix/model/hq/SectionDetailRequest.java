/*
 * Fetches one section's detail and reports it to Callback as a SectionDetail. The debounce timer
 * sends each request through HqRequestSender with the public token and host. Every accepted
 * response reschedules the timer, so updates repeat until mCancelFlag is set or the sequence
 * number moves on. Table 0 carries the rise, fall and unchanged counts plus turnover and volume,
 * and table 1 carries the section's own quote. Either table may fail on its own, and the callback
 * still gets whatever fields were filled.
 */
package cn.com.ralvilix.model.hq;

import android.util.Log;

import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.model.store.Amount;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

public final class SectionDetailRequest implements ResultCallback {
    public String token;
    public String host;
    public String sectionCode;
    public String requestTime;
    private Callback callback;
    public boolean mCancelFlag = false;

    public SectionDetailRequest(String sectionCode, Callback callback) {
        this.requestTime = Exchange.getStockIds();
        this.sectionCode = sectionCode;
        this.callback = callback;
    }

    public DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public final void onTimeout() {
            HqRequestSender.sendLegacy(token, host, SectionDetailRequest.this);
        }
    };

    @Override
    public final void onResult(String id, byte[] data, ErrorKind na) {
        if (callback == null) {
            return;
        }
        if (id == null || !id.startsWith("querySectionDetail")) {
            return;
        }

        // Strips the 18-character "querySectionDetail" prefix; "querySectionDetail7" gives
        // sequence 7. A non-numeric suffix is caught, and the response is dropped without
        // rescheduling.
        String reqToken = id.substring(18);
        try {
            int seq = Integer.parseInt(reqToken);
            if (!refreshComponent.isCurrentToken(seq) || mCancelFlag) {
                return;
            }
            // Rescheduled before the error and payload checks, so a failed reply still keeps the
            // refresh going.
            refreshComponent.scheduleDefault();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (na != null) {
            // Error response
            Log.w(id, na.toString());
            return;
        }

        RecordTable[] tables = null;
        try {
            tables = RecordTable.parseTables(data);
        } catch (Exception e) {
            Log.w(id, e.toString());
            return;
        }

        if (tables.length == 0 || (tables[0] == null)) {
            return;
        }
        // Created even when table 0 is an error table, so table 1's quote can still reach the
        // callback.
        SectionDetail detail = new SectionDetail();
        if (tables[0].isError()) {
            Log.w(id, tables[0].getFirstString());
        } else {
            RecordTable detalTable = tables[0];
            detalTable.moveFirst();
            Object temp = detalTable.getValue("ups");
            if (temp != null) {
                detail.upCount = temp.toString();
            }
            temp = detalTable.getValue("downs");
            if (temp != null) {
                detail.downCount = temp.toString();
            }
            temp = detalTable.getValue("normals");
            if (temp != null) {
                detail.normalCount = temp.toString();
            }
            // Turnover and volume stay as raw strings; volume is turned into lots at the end.
            temp = detalTable.getValue(QuoteField.CJJE.lookupName);
            if (temp != null) {
                detail.amount = temp.toString();
            }
            temp = detalTable.getValue(QuoteField.CJSL.lookupName);
            if (temp != null) {
                detail.volume = temp.toString();
            }
        }
        if (tables.length > 1 && tables[1] != null) {
            if (tables[1].isError()) {
                Log.w(id, tables[1].getFirstString());
            } else {
                RecordTable indexTable = tables[1];
                indexTable.moveFirst();
                detail.code = indexTable.getString(QuoteField.CODE.lookupName);
                detail.name = indexTable.getString(QuoteField.NAME.lookupName);
                // getInt gives an int, which is boxed to Integer when passed to convertValue, so
                // price-type fields below are converted at this precision.
                int precision = indexTable.getInt(QuoteField.PRECISION.lookupName);
                detail.precision = precision;
                Object zhd = indexTable.getValue(QuoteField.ZHD.lookupName);
                if (zhd != null) {
                    // The cast relies on ZHD coming back as an Amount, which happens only when the
                    // stored value is a Float or Double and ZHD is a trade-price or percent-like
                    // field.
                    Amount zhdAmount = (Amount) HqDataUtil.convertValue(
                            QuoteField.ZHD, zhd, precision);
                    detail.change = zhdAmount.toString();
                    detail.changeSign = zhdAmount.signum();
                }

                Object zdf = indexTable.getValue(QuoteField.ZDF.lookupName);
                if (zdf != null) {
                    // If ZDF is percent-like, convertValue formats it with 2 decimals instead of
                    // the section precision.
                    detail.changePercent = HqDataUtil
                            .convertValue(QuoteField.ZDF, zdf, precision)
                            .toString();
                }
                Object zjcj = indexTable.getValue(QuoteField.ZJCJ.lookupName);
                if (zjcj != null) {
                    detail.lastPrice = HqDataUtil
                            .convertValue(QuoteField.ZJCJ, zjcj, precision)
                            .toString();
                }
                detail.lotSize = indexTable.getInt(QuoteField.LOTSIZE
                        .lookupName);
            }
        }
        // Convert the volume to lots
        if (detail.lotSize > 0) {
            // Example: volume "150000" with lotSize 100 becomes "1500", and integer division drops
            // any remainder; a null or non-integer volume is caught and left as it is.
            try {
                long vol = Long.parseLong(detail.volume);
                detail.volume = String.valueOf(vol / detail.lotSize);
            } catch (Exception e) {
            }
        }
        if (callback != null) {
            callback.onDetail(detail);
        }
    }

    public static interface Callback {
        public void onDetail(SectionDetail detail);
    }

}
