/*
 * Requests one fund's net value history for a month. When the reply parses without error, it
 * replaces navTable with one row per record and calls the load callback. Transport errors, parse
 * failures and error tables end without a callback, and loading is cleared on every reply.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class FundNavLoader implements ResultCallback {
    private final String fundCode;
    public final QuoteTable navTable = new QuoteTable();
    private final LoadCallback callback;
    private boolean loading;

    public FundNavLoader(LoadCallback cb, String code) {
        this.fundCode = code;
        this.callback = cb;
    }

    public final void requestMonth(int month) {
        this.loading = true;
        String params = "tc_mfuncno=1100&tc_sfuncno=31&code=" + this.fundCode + "&month=" + month;
        HqRequestSender.sendLegacy("LOF", params, this);
    }

    @Override
    public final void onResult(String paramName, byte[] data, ErrorKind errorKind) {
        // Cleared before any check, so a failed reply also ends the loading state.
        this.loading = false;
        if (this.callback == null) {
            return;
        }

        if (errorKind != null) {
            return;
        }

        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            return;
        }

        if (table.isError()) {
            table.getFirstString();
        } else {
            // Cleared only after a good table has been read, so a failed request keeps the
            // previous rows.
            this.navTable.clear();
            table.moveFirst();

            while(!table.isAfterLast()) {
                this.navTable.addRow(table.getString("publishdate"), table.getString("dwjz"), table.getString("ljjz"), table.getString("rzdf"));
                table.moveNext();
            }

            this.callback.onDataReady();
        }
    }

    public interface LoadCallback {
        void onDataReady();
    }
}
