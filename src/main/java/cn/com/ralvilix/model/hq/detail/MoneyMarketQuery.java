/*
 * Requests one month of money market data for a code. Each returned row is copied into a
 * ColumnTable, with the publish date as key and the WFSY and QRNHSYL fields as the two columns.
 * The listener is told after the table is refilled. Network errors, parse failures and server
 * errors end silently and leave the previous table in place.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class MoneyMarketQuery implements ResultCallback {
    public ColumnTable table = new ColumnTable();
    public String code = null;
    Listener listener = null;

    public interface Listener {
        void onDataReady();
    }

    public MoneyMarketQuery(Listener listener, String code) {
        this.code = code;
        this.listener = listener;
    }

    public final void request(int month) {
        // month goes into the query string unchanged.
        HqRequestSender.sendLegacy("MoneyMarket", "tc_mfuncno=1100&tc_sfuncno=28&code=" + this.code + "&month=" + month, this);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        // With no listener the reply is not parsed at all, so the table stays as it was.
        if (this.listener == null || errorKind != null) {
            return;
        }
        if (tag.equals("MoneyMarket")) {
            RecordTable recordTable;
            try {
                recordTable = new RecordTable(data);
            } catch (Exception unused) {
                return;
            }
            if (recordTable.isError()) {
                recordTable.getFirstString();
                return;
            }
            // Cleared only after a good reply, so a failed reply keeps the old rows.
            this.table.clear();
            recordTable.moveFirst();
            while (!recordTable.isAfterLast()) {
                this.table.addRow(recordTable.getString(QuoteField.PUBLISH_DATE.lookupName), recordTable.getString(QuoteField.WFSY.lookupName), recordTable.getString(QuoteField.QRNHSYL.lookupName));
                recordTable.moveNext();
            }
            this.listener.onDataReady();
        }
    }
}
