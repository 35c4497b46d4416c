/*
 * Fetches placement rights as a nested list without paging. query sends an uncached request and
 * always returns false, so callers learn results only through the nested listener. handleResponse
 * expects exactly two tables: the one whose status starts with "info" supplies the rows, and the
 * content3 of the one starting with "notice" is stored in the public notice field before the rows
 * are passed to onData.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.Calendar;

/**
 *
 * 配售权益查询
 */
public final class PlacementRightsQuery extends NestedListRequest {
    @Override
    public final boolean isPaged() {
        return false;
    }

    public String notice = "";

    public PlacementRightsQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo account, Calendar beginDate, Calendar endDate, boolean todayOnly, int begin, int count, String orderCol) {
        // A today-only request sends nothing, and the date, paging and orderCol arguments are not
        // used.
        if (todayOnly)
            return false;

        String tc = "tc_mfuncno=1400&tc_sfuncno=1023&" + account.comUrl;
        EnoRequests.requestUncached(urlConfig.withSequence("newstockzqdb"),tc,this);
        return false;
    }

    @Override
    public final void handleResponse(byte[] result, ErrorKind errorKind) {
        if (errorKind != null) {
            nestedListener.onResponse(errorKind);
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(result);
        } catch (Exception e) {
            nestedListener.onFail("结果解析错误");
            return;
        }

        // Any number of tables other than two is reported as an empty result.
        if (tables.length != 2 || tables[0] == null) {
            nestedListener.onFail("结果为空");
            return;
        }

        // If neither table has an "info" status, info stays null and is passed on to the parser as
        // it is.
        RecordTable info = null;
        for (RecordTable t: tables) {
            if (t.isError()) {
                nestedListener.onFail(t.getFirstString());
                return;
            }
            String tag = t.status;
            if (tag.startsWith("info")) {
                info = t;
            }else if (tag.startsWith("notice")) {
                //通知消息
                notice = t.getString("content3");
            }
        }
        nestedListener.onData(directFlag, postString, OrderDataParser.parseNestedRows(info));
    }
}
