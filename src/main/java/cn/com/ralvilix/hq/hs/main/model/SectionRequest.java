/*
 * Requests a page of sections and splits the tables in the reply into quote rows and a shared
 * stats map. The public fields set the page and the filter before the URL is built: classId,
 * count, offset, and whether stats are wanted. A reply is used only while its token matches the
 * current token. Tables whose status starts with "hq.px" become QuoteItem2 rows, and those
 * starting with "hq.tj" are filled into one stats map. If any table is an error, parsing stops
 * with no callback.
 */
package cn.com.ralvilix.hq.hs.main.model;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;

public final class SectionRequest extends AutoRefreshRequest {
    public String classId;
    public int count;
    public int offset;
    public boolean withStats;
    public SectionCallback callback;

    public interface SectionCallback {
        void onResult(EnumMap<QuoteField, Object> stats, ArrayList<QuoteItem2> items);
    }

    public SectionRequest(SectionCallback sectionCallback) {
        withStats = false;
        // By default two board codes are joined with "|", so one request covers both boards.
        classId = MarketBoard.SECTION_ALL.mCode + "|" + cn.com.ralvilix.model.hq.MarketBoard.SECTION_ZJH.mCode;
        offset = 0;
        count = 10;
        callback = sectionCallback;
    }

    /**
     * A null board leaves the current classId unchanged.
     */
    public final void setSection(MarketBoard marketBoard) {
        if (marketBoard != null) {
            classId = marketBoard.mCode;
        }
    }

    @Override
    public final String createRequestUrl() {
        // With the default count and offset, the URL ends in "&count=10&offset=0"; the stats flag
        // is added only when withStats is true.
        String url = "tc_mfuncno=1200&tc_sfuncno=30&classid=" + classId + "&count=" + count + "&offset=" + offset;
        if (withStats) {
            return url + "&with_stats=1";
        }
        return url;
    }

    @Override
    public final void sendRequest() {
        HsRequester.send(token, requestUrl, this);
    }

    @Override
    public final void onData(String liveToken, RecordTable[] recordTableArr) {
        // Replies that carry an old token are dropped before the superclass sees them.
        if (!token.equals(liveToken)) {
            return;
        }
        super.onData(liveToken, recordTableArr);
        if (recordTableArr != null && recordTableArr.length != 0) {
            ArrayList<QuoteItem2> items = new ArrayList();
            EnumMap stats = new EnumMap(QuoteField.class);
            for (RecordTable recordTable : recordTableArr) {
                // The error check happens inside the loop, so rows gathered from earlier tables
                // are thrown away and the callback is not called.
                if (recordTable.isError()) {
                    return;
                }
                // The two prefixes are distinct, so each table goes into rows or into stats but
                // never both; a table with any other status is skipped.
                if (recordTable.status.startsWith("hq.px")) {
                    for (recordTable.moveFirst(); !recordTable.isAfterLast(); recordTable.moveNext()) {
                        QuoteItem2 quoteItem = new QuoteItem2();
                        EnumMap values = new EnumMap(QuoteField.class);
                        HqDataUtil.fillRow(recordTable, values);
                        quoteItem.values = values;
                        quoteItem.remark = recordTable.getString("remark");
                        items.add(quoteItem);
                    }
                }
                if (recordTable.status.startsWith("hq.tj")) {
                    for (recordTable.moveFirst(); !recordTable.isAfterLast(); recordTable.moveNext()) {
                        // All stats rows from every stats table are written into the same map.
                        HqDataUtil.fillRow(recordTable, stats);
                    }
                }
            }
            // The callback runs only for a non-empty reply with no error table; it may receive an
            // empty item list or an empty stats map.
            if (callback != null) {
                callback.onResult(stats, items);
            }
        }
    }

    @Override
    public final String getToken() {
        return "mainsection";
    }
}
