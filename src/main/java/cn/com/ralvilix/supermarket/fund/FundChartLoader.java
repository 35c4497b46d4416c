/*
 * Fetches chart rows for the fund code and type fixed at construction, with pat chosen on each
 * call. Rows go into one ColumnTable that is cleared on each result and then passed to the
 * ChartCallback. The same instance is handed out every time, so a receiver that keeps it sees it
 * overwritten by the next load.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import com.talvirex.table.RecordTable;

public final class FundChartLoader extends ParsedResponseHandler {
    private String fundCode;
    private String mType;
    /**
     * This table is reused across loads and gets three columns per row, in the order publishdate,
     * wfsy, qrnhsyl.
     */
    private final ColumnTable chartData = new ColumnTable();

    public FundChartLoader(ChartCallback cb, final String code, final String type) {
        super(cb);
        fundCode = code;
        mType = type;
    }

    public final void loadChart(String pat) {
        HqRequestSender.send("fund_chart", "tc_mfuncno=1100&tc_sfuncno=308&jjdm="+fundCode+"&jjlx="+mType+"&pat="+pat, this);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] results) {
        RecordTable table = results[0];
        // Clearing first keeps rows from an earlier load from piling up in the shared table.
        chartData.clear();
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            chartData.addRow(table.getString("publishdate"), table.getString("wfsy"), table.getString("qrnhsyl"));
        }
        ((ChartCallback) listener).onChartLoaded(chartData);
    }

    public interface ChartCallback extends ParsedResponseListener {
        void onChartLoaded(final ColumnTable chartData);
    }
}
