/*
 * Parses a binary response into record tables, groups their rows into report bundles by report
 * period, and then tells the listener it is done or reports an error. Each row's first column
 * holds two parts joined by "@". The first four characters of the first part, joined to the second
 * part, identify one bundle, so all rows sharing that key feed the same bundle. Each new bundle
 * goes into the list for its own period and into the ALL list, and getPeriodList builds both lists
 * lazily.
 */
package cn.com.ralvilix.model.hq.detail;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class FinancialReportLoader extends BaseDetailRequest {
    /**
     * Replaced with a fresh map on every successful parse, so lists from an earlier response are
     * dropped rather than merged.
     */
    public EnumMap<ReportPeriod, ArrayList<DetailBundle>> reportsByPeriod = new EnumMap<>(ReportPeriod.class);
    public String code;

    public FinancialReportLoader(String stockCode, BaseDetailRequest.RequestListener listener) {
        super(listener);
        this.code = stockCode;
    }

    @Override
    public final void onData(String tag, byte[] data) {
        if (data == null) {
            return;
        }

        // Without a listener nothing is parsed, because results are reported only through it.
        if (this.listener == null) {
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(data);
        } catch (Exception e) {
            this.listener.onError("结果解析错误");
            return;
        }

        // Only the first table decides between error and success; an empty array or a null first
        // table yields the empty-result error.
        if (tables.length > 0 && tables[0] != null) {
            if (tables[0].isError()) {
                this.listener.onError(tables[0].getFirstString());
            } else {
                this.reportsByPeriod = new EnumMap<>(ReportPeriod.class);
                Map<String, DetailBundle> reportIndex = new HashMap<>();
                ArrayList<DetailBundle> allReports = this.getPeriodList("0");

                for (RecordTable tab : tables) {
                    tab.moveFirst();

                    while(!tab.isAfterLast()) {
                        // Rows whose first column does not split into exactly two parts add
                        // nothing, but the cursor still advances past them.
                        ArrayList<String> parts = DetailInfo.split(tab.getObject(0).toString(), "@");
                        if (parts.size() == 2) {
                            // The first part needs at least four characters, and the second part
                            // must parse as an integer in getPeriodList; otherwise the exception
                            // leaves onData without calling the listener.
                            String method = parts.get(0).substring(0, 4);
                            String yearPeriod = parts.get(1);
                            DetailBundle bundle = reportIndex.get(method + yearPeriod);
                            if (bundle == null) {
                                bundle = new DetailBundle(method, yearPeriod, parts.get(0));
                                reportIndex.put(method + yearPeriod, bundle);
                                ArrayList<DetailBundle> typedList = this.getPeriodList(yearPeriod);
                                if (typedList != null) {
                                    typedList.add(bundle);
                                }

                                if (allReports != null) {
                                    allReports.add(bundle);
                                }
                            }

                            bundle.parseItem(tab);
                        }

                        tab.moveNext();
                    }
                }

                this.listener.onDone();
            }
        } else {
            this.listener.onError("结果为空");
        }
    }

    /**
     * Maps the numeric period from the data to a ReportPeriod: 0 is ALL, 1 FIRST, 2 HALF_YEAR, 3
     * THIRD and 4 YEAR. Any other value gives null, so the bundle is still indexed and added to
     * ALL but not to a period list.
     */
    private static ReportPeriod periodFromIndex(int index) {
        switch(index) {
            case 0:
                return ReportPeriod.ALL;
            case 1:
                return ReportPeriod.FIRST;
            case 2:
                return ReportPeriod.HALF_YEAR;
            case 3:
                return ReportPeriod.THIRD;
            case 4:
                return ReportPeriod.YEAR;
            default:
                return null;
        }
    }

    private ArrayList<DetailBundle> getPeriodList(String tacticStr) {
        int tactic = Integer.parseInt(tacticStr);
        ReportPeriod period = periodFromIndex(tactic);
        if (period == null) {
            return null;
        } else {
            ArrayList<DetailBundle> list = this.reportsByPeriod.get(period);
            if (list == null) {
                list = new ArrayList<>();
                this.reportsByPeriod.put(period, list);
                return this.reportsByPeriod.get(period);
            } else {
                return list;
            }
        }
    }

    public enum ReportPeriod {
        FIRST,
        HALF_YEAR,
        THIRD,
        YEAR,
        ALL;

        ReportPeriod() {
        }
    }
}
