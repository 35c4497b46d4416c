/*
 * Queries OTC records between two dates as a nested list. query sends one request for the
 * start-to-end range. handleResponse expects exactly two tables, keeps the second as detailRows
 * and passes the first table's rows to onData. isPaged reports true, but query returns false
 * without sending when nextPage is set.
 */
package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Calendar;

public final class QueryTask extends NestedListRequest {
    /**
     * Set from the second reply table just before onData, so the listener can read it while
     * handling that call.
     */
    public ArrayList<ArrayList<ColumnInfo>> detailRows;

    public QueryTask(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        if (nextPage) {
            return false;
        }

        String params = "tc_mfuncno=1700&tc_sfuncno=17&" + account.comUrl;
        params += "&oprusercode=wwyh";
        // begindate and enddate come from the start and end calendars, formatted by the inherited
        // formatDate.
        params += "&begindate=" + formatDate(start);
        params += "&enddate=" + formatDate(end);
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_query"), params, this);

        return true;
    }

    @Override
    public final void handleResponse(byte[] bytes, ErrorKind err) {
        if (err != null) {
            nestedListener.onResponse(err);
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(bytes);
        } catch (Exception exc) {
            nestedListener.onFail("结果解析错误");
            return;
        }

        // Any other table count, or a null first table, is reported with the fixed empty-result
        // message.
        if (tables.length == 2 && tables[0] != null) {
            // Written before onData so that detailRows matches the rows being delivered.
            detailRows = OrderDataParser.parseNestedRows(tables[1]);
            nestedListener.onData(directFlag, postString, OrderDataParser.parseNestedRows(tables[0]));
        } else {
            nestedListener.onFail("结果为空");
        }
    }
}
