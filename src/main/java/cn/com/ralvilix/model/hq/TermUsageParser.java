/*
 * Parses a two-table response into public fields and then passes itself to the ParseCallback given
 * at construction. onData reads lastDay from the first table and fills four parallel arrays from
 * the rows of the second. Short or error responses return without calling back.
 */
package cn.com.ralvilix.model.hq;

import com.talvirex.table.RecordTable;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.net.ErrorKind;

/**
 * 交易资源使用情况解析器。
 *
 * <p>服务端返回两张表：
 * <ol>
 *   <li>table[0]：含 {@code lastday}</li>
 *   <li>table[1]：多行数据，每行含 {@code ~term} / {@code hgt_used_ed} /
 *       {@code sgt_used_ed} / {@code total}</li>
 * </ol>
 *
 * <p>解析结果分字段暴露（public 成员），调用方直接读取即可。
 */
public final class TermUsageParser implements ResponseCallback {

    public String lastDay;
    public int size;
    public String[] dates;
    public String[] totals;
    public String[] hgtUsed;
    public String[] sgtUsed;

    private final ParseCallback callback;

    public TermUsageParser(ParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(String reqUrl, RecordTable[] tables) {
        // With fewer than two tables, or an error flag on the first, the fields keep their
        // previous values and no callback fires.
        if (tables.length < 2) return;
        RecordTable table1 = tables[0];
        if (table1.isError()) return;

        lastDay = table1.getString("lastday");

        RecordTable table2 = tables[1];
        size = table2.rowCount;

        // Index i of each array holds the same row, so dates[2] pairs with totals[2].
        dates = new String[size];
        totals = new String[size];
        hgtUsed = new String[size];
        sgtUsed = new String[size];

        int i = 0;
        for (table2.moveFirst(); !table2.isAfterLast(); table2.moveNext(), i++) {
            dates[i] = table2.getString("~term");
            hgtUsed[i] = table2.getString("hgt_used_ed");
            sgtUsed[i] = table2.getString("sgt_used_ed");
            totals[i] = table2.getString("total");
        }

        // Passes the parser itself, so results are read from its public fields.
        callback.onParsed(this);
    }

    /**
     * Errors never reach the ParseCallback.
     */
    @Override
    public void onError(String reqUrl, ErrorKind error) {
        // no-op
    }

    public interface ParseCallback {
        void onParsed(TermUsageParser result);
    }
}
