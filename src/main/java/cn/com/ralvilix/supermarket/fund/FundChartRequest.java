/*
 * Requests a fund's chart data and parses the reply into column lists plus a short summary.
 * loadPattern sends the query, and handleResult, run on the reply, clears the shared column buffer
 * and fills it from the chart table. It then builds three summary values from the summary table
 * and passes everything to the callback. The same buffer object is reused for every reply, so data
 * kept from an earlier callback changes when the next reply is parsed.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.table.RecordTable;

public final class FundChartRequest extends ParsedResponseHandler {
    /**
     * One instance serves the request's whole lifetime, and each reply clears and refills it.
     */
    private final FundColumns dataBuffer = new FundColumns();
    private String fundCode;
    private String mType;

    public FundChartRequest(Callback callback, String fundCode, String mType) {
        super(callback);
        this.fundCode = fundCode;
        this.mType = mType;
    }

    public final void loadPattern(String pat) {
        // The code, type and pattern are concatenated into the query as given.
        HqRequestSender.send("fund_chart", "tc_mfuncno=1100&tc_sfuncno=307&jjdm=" + this.fundCode + "&jjlx=" + this.mType + "&pat=" + pat, this);
    }

    @Override
    public final void handleResult(String id, RecordTable[] records) {
        FundColumns buffer = this.dataBuffer;
        buffer.dates.clear();
        buffer.unitNavs.clear();
        buffer.totalNavs.clear();
        buffer.dailyChanges.clear();
        buffer.totalNavRates.clear();
        buffer.peerIndexRates.clear();
        ArrayList<KeyValue> data = null;
        String value3Tips = null;
        String jjbcTips = null;
        // Tables may come in any order. If one is missing, its part stays an empty buffer or null
        // values and tips, and with two summary tables the last one wins.
        for (RecordTable record : records) {
            String tableName = record.status;
            // "syzs" holds the chart rows, "qjzdf" the summary values
            int tableIndex = -1;
            // A string switch written out by hash: the hash picks a candidate and equals confirms
            // it. Any other table name keeps -1 and is skipped.
            int hashCode = tableName.hashCode();
            if (hashCode != 3546143) {
                if (hashCode == 107636163) {
                    if (tableName.equals("qjzdf")) {
                        tableIndex = 1;
                    }
                }
            } else if (tableName.equals("syzs")) {
                tableIndex = 0;
            }
            switch (tableIndex) {
                case 0:
                    // Each row adds one entry to all six lists, so index i refers to the same row
                    // in each.
                    for (record.moveFirst(); !record.isAfterLast(); record.moveNext()) {
                        this.dataBuffer.dates.add(record.getString("publishdate"));
                        this.dataBuffer.unitNavs.add(record.getString("dwjz"));
                        this.dataBuffer.totalNavs.add(record.getString("ljjz"));
                        this.dataBuffer.dailyChanges.add(record.getString("rzdf"));
                        this.dataBuffer.totalNavRates.add(record.getString("ljjz_per"));
                        this.dataBuffer.peerIndexRates.add(record.getString("tlzs_per"));
                    }
                    break;
                case 1:
                    KeyValue value;
                    // Only the first row is read, and the three values keep their order value1,
                    // value2, value3.
                    record.moveFirst();
                    data = new ArrayList<>();
                    value = new KeyValue();
                    value.value = record.getString("value1");
                    value.desc = record.getString("value1title");
                    data.add(value);
                    value = new KeyValue();
                    value.value = record.getString("value2");
                    value.desc = record.getString("value2title");
                    data.add(value);
                    value = new KeyValue();
                    value.value = record.getString("value3");
                    value.desc = record.getString("value3title");
                    data.add(value);
                    // Moves back to the first row before reading the two tip strings.
                    record.moveFirst();
                    value3Tips = record.getString("value3tips");
                    jjbcTips = record.getString("jjbctips");
                    break;
            }
        }
        ((Callback) this.listener).onChartLoaded(this.dataBuffer, data, value3Tips, jjbcTips);
    }

    public interface Callback extends ParsedResponseHandler.ParsedResponseListener {
        void onChartLoaded(FundColumns fundColumns, ArrayList<KeyValue> values, String value3Tips, String jjbcTips);
    }
}
