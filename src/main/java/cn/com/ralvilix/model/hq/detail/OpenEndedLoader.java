/*
 * Fetches one month of data for a code. The first returned table fills the summary map. The second
 * table, when present, refills the history rows: publish date as key, then dwjz, ljjz and rzdf.
 * The requesting flag allows one request in flight and is cleared when any result arrives. The
 * listener is told once the summary is filled, whether or not a history table came back.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class OpenEndedLoader implements ResultCallback {
    /**
     * True from send until the matching onResult; it blocks duplicate sends.
     */
    private boolean requesting;
    private String code;
    Listener listener;
    public EnumMap<QuoteField, Object> summary;
    public final QuoteTable table;

    public interface Listener {
        void onDataReady();
    }

    public OpenEndedLoader(Listener listener, String code) {
        this.summary = new EnumMap<>(QuoteField.class);
        this.table = new QuoteTable();
        this.code = code;
        this.listener = listener;
    }

    public final void request(int month) {
        // Calls made while a request is pending are dropped, even if they ask for a different
        // month.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        HqRequestSender.sendLegacy("OpenEnded", "tc_mfuncno=1100&tc_sfuncno=29&code=" + this.code + "&month=" + month, this);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        RecordTable[] tables;
        // Cleared before the listener check, so a later request can still go out even when this
        // reply is discarded.
        this.requesting = false;
        if (this.listener == null || errorKind != null) {
            return;
        }
        if (tag.equals("OpenEnded")) {
            try {
                tables = RecordTable.parseTables(data);
            } catch (Exception unused) {
                return;
            }
            // With no tables, or a null first table, nothing changes and the listener is not
            // called.
            if (tables.length > 0 && tables[0] != null) {
                if (tables[0].isError()) {
                    tables[0].getFirstString();
                    return;
                }
                // The same summary map is reused on every reply and is not cleared first.
                HqDataUtil.fillRow(tables[0], this.summary);
                if (tables.length > 1 && tables[1] != null) {
                    RecordTable historyTable = tables[1];
                    // Only a reply that carries a second table clears the history, so a
                    // summary-only reply keeps the earlier rows.
                    this.table.clear();
                    historyTable.moveFirst();
                    while (!historyTable.isAfterLast()) {
                        this.table.addRow(historyTable.getString("publishdate"), historyTable.getString("dwjz"), historyTable.getString("ljjz"), historyTable.getString("rzdf"));
                        historyTable.moveNext();
                    }
                }
                this.listener.onDataReady();
            }
        }
    }
}
