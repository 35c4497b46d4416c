package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class OpenEndedLoader implements ResultCallback {
    private boolean requesting;
    private String code;
    Listener listener;
    public EnumMap<QuoteField, Object> summary;
    public final QuoteTable table;

    public interface Listener {
        void onDataReady();
    }

    public OpenEndedLoader(Listener listener, String str) {
        EnumMap<QuoteField, Object> enumMap;
        enumMap = new EnumMap<>(QuoteField.class);
        this.summary = enumMap;
        this.table = new QuoteTable();
        this.code = str;
        this.listener = listener;
    }

    public final void request(int i) {
        // Only one request at a time. Calls while one is outstanding are ignored.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        HqRequestSender.sendLegacy("OpenEnded", "tc_mfuncno=1100&tc_sfuncno=29&code=" + this.code + "&month=" + i, this);
    }

    @Override
    public final void onResult(String str, byte[] bArr, ErrorKind errorKind) {
        RecordTable[] parseTables;
        // Cleared before any early return, so errors and parse failures still allow the next
        // request.
        this.requesting = false;
        if (this.listener == null || errorKind != null) {
            return;
        }
        if (str.equals("OpenEnded")) {
            try {
                parseTables = RecordTable.parseTables(bArr);
            } catch (Exception unused) {
                return;
            }
            // An empty response or a missing first table ends silently without a callback.
            if (parseTables.length > 0 && parseTables[0] != null) {
                if (parseTables[0].isError()) {
                    parseTables[0].getFirstString();
                    return;
                }
                // The summary comes from the first table. The second table is optional.
                HqDataUtil.fillRow(parseTables[0], this.summary);
                // Without a second table the old rows stay, and onDataReady still fires.
                if (parseTables.length > 1 && parseTables[1] != null) {
                    RecordTable recordTable2 = parseTables[1];
                    this.table.clear();
                    recordTable2.moveFirst();
                    while (!recordTable2.isAfterLast()) {
                        // QuoteTable.addRow takes key, value, name, extra. So dwjz is the value
                        // that getPrecision and getFloatValue read, ljjz is the name and rzdf the
                        // extra.
                        this.table.addRow(recordTable2.getString("publishdate"), recordTable2.getString("dwjz"), recordTable2.getString("ljjz"), recordTable2.getString("rzdf"));
                        recordTable2.moveNext();
                    }
                }
                this.listener.onDataReady();
            }
        }
    }
}
