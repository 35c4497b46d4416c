/*
 * Parses a RecordTable response into a detail table: header data (type, title, source, time) taken
 * from its Base64 status, column labels, and one row of cells per record. parse rebuilds rows and
 * headers on every call. The header fields keep their earlier values when the status has fewer
 * parts. split is the "@" splitter that DetailBundle also uses.
 */
package cn.com.ralvilix.model.hq.detail;

import android.util.Base64;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class DetailInfo {
    protected String source, time;
    protected String title;
    protected int mType;

    protected ArrayList<DetailRow> rows = new ArrayList<>();
    protected ArrayList<String> headers = new ArrayList<>();

    public final String getSource() {
        return source;
    }

    public final String getTime() {
        return time;
    }

    public final int getType() { return mType; }

    public final String getTitle() {
        return title;
    }

    public final ArrayList<String> getHeaders() {
        return headers;
    }

    public final int getCount() {
        if (rows == null)
            return 0;
        return rows.size();
    }

    public final DetailRow getRow(int pos) {
        // Returns null instead of throwing for any position outside 0 to getCount()-1.
        if (pos >= 0 && pos < getCount()) {
            return rows.get(pos);
        }
        return null;
    }

    /**
     * Holds DetailCell objects; get is overridden to go through getCell, so an out-of-range
     * position gives null rather than an exception.
     */
    public static final class DetailRow extends ArrayList {
        @Override
        public final Object get(int position) {
            return getCell(position);
        }

        public final DetailCell getCell(int i) {
            if (i >= 0 && i < size()) {
                return (DetailCell) super.get(i);
            }
            return null;
        }
    }

    public static final class DetailCell {
        public String fieldName;
        public String label;
        public Object value;
    }

    public final void parse(RecordTable resp) {
        String data = resp.status;
        String endInfo = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        ArrayList<String> parts = split(endInfo, "@");
        if (parts != null && parts.size() > 0) {
            // The first part must be an integer or parseInt throws. "2@Quote@Src@0930" gives type
            // 2, title Quote, source Src and time 0930.
            mType = Integer.parseInt(parts.get(0));
            if (parts.size() > 1) {
                title = parts.get(1);
                if (parts.size() > 2) {
                    source = parts.get(2);
                    if (parts.size() > 3) {
                        time = parts.get(3);
                    }
                }
            }
        }
        // Rows and headers are rebuilt from scratch on every parse.
        rows.clear();
        headers.clear();
        int colCount = resp.columnCount;

        // One label per column index, read through getText before moveFirst is called.
        for (int i = 0; i < colCount; i++) {
            String label = resp.getText(i);
            headers.add(label);
        }

        resp.moveFirst();
        while (!resp.isAfterLast()) {
            DetailRow row = parseRow(resp);
            rows.add(row);
            resp.moveNext();
        }
    }

    private static DetailRow parseRow(RecordTable resp) {
        int size = resp.columnCount;
        DetailRow row = new DetailRow();
        for (int i = 0; i < size; i++) {
            DetailCell item = new DetailCell();
            item.fieldName = resp.getFieldName(i);
            item.label = resp.getText(i);
            item.value = resp.getObject(i);
            // Cells whose value prints as the text "null" are dropped, so a row can hold fewer
            // cells than there are headers, and its positions may no longer match header
            // positions.
            if (item.value != null && item.value.toString().equals("null")) {
                continue;
            }
            row.add(item);
        }
        return row;
    }

    public static ArrayList<String> split(String line, String sp) {
        if (line == null)
            return null;
        ArrayList<String> ret = new ArrayList();
        while (true) {
            // Each pass cuts the text before the next separator and continues one character after
            // it. With "@", "a@@b" gives "a", "" and "b", and text with no separator gives a
            // single element.
            int pos = line.indexOf(sp);
            if (pos < 0) {
                ret.add(line);
                return ret;
            }
            String value = line.substring(0, pos);
            ret.add(value);
            line = line.substring(pos + 1);
        }
    }
}
