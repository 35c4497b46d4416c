/*
 * Turns a multi-table response into portfolio deals, holdings and the latest position text, then
 * reports all three through one HoldingCallback call. Both callbacks first ask checker whether the
 * tag is the latest and drop the response otherwise. onData walks the tables in order, picking the
 * parser by each table's status. parseHoldings and the deal loop stamp every record with the
 * portfolioId field, so that field must be set before the response arrives. This class sends no
 * request itself.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

/**
 * 专家组合调仓与持仓查询类
 */
public final class HoldingLoader implements ResponseCallback {
    /**
     * Consulted before anything else in both callbacks; this class never creates a tag with it, so
     * the tags it compares come from outside.
     */
    public RequestTagger checker = new RequestTagger();
    /**
     * 数据返回回调
     */
    private HoldingCallback listener;
    /**
     * 组合编号，写入解析出的每条记录
     */
    public String portfolioId;

    public HoldingLoader(HoldingCallback listener) {
        this.listener = listener;
    }

    /**
     * A stale tag returns early, and a current one falls through; the listener is not called on
     * either path.
     */
    @Override
    public final void onError(String statusText, ErrorKind ek) {
        if (!checker.isLatestTag(statusText)) {
            return;
        }
    }

    @Override
    public final void onData(String requestTag, RecordTable[] rta) {
        // The stale-tag check runs before the listener check, so a late response is dropped even
        // when a listener is set.
        if (!checker.isLatestTag(requestTag)) {
            return;
        }

        if (listener == null) {
            return;
        }
        if (rta.length == 0) {
            return;
        }
        // Each result stays null unless a table with the matching status arrives; a response
        // holding only a "zhcc" table yields onLoaded(null, holdings, null).
        ArrayList<DealRecord> deals = null;
        ArrayList<HoldingItem> holdings = null;
        String totalPosition = null;

        // Tables are read in array order, so a later table with the same status replaces the
        // earlier result; tables with a null status are skipped.
        for (RecordTable rt : rta) {
            if (rt.status == null) {
                continue;
            }
            switch (rt.status) {
                case "error":
                    // 错误信息
                    rt.getFirstString();
                    // Returning here discards anything parsed from earlier tables and skips the
                    // listener entirely.
                    return;
                case "zcw":
                    // 组合最新仓位
                    rt.moveFirst();
                    // Only the first row is read; an empty table gives a null position rather than
                    // an empty string.
                    totalPosition = rt.isAfterLast() ? null : rt.getString("zcw");
                    break;
                case "zhcc":
                    // 专家组合持仓
                    holdings = parseHoldings(rt);
                    break;
                case "zxtc":
                    // 专家组合的最新调仓记录
                    deals = new ArrayList<>();
                    // An empty "zxtc" table still produces an empty list here, unlike "zcw", which
                    // yields null.
                    rt.moveFirst();
                    // The cursor advances with moveNext at the end of each pass; without it the
                    // loop would never reach isAfterLast.
                    while (!rt.isAfterLast()) {
                        DealRecord record = new DealRecord();
                        record.id = portfolioId;
                        record.date = rt.getString("zdate");
                        record.time = rt.getString("ztime");
                        record.code = rt.getString("code");
                        record.stockName = rt.getString("name");
                        record.action = rt.getString("act");
                        record.price = rt.getString("cjjg");
                        record.quantity = rt.getString("wtsl");
                        record.reason = rt.getString("des");
                        record.exchangeId = rt.getInt("exchid");
                        record.classId = rt.getInt("classid");
                        record.status = rt.getString("cjzt");

                        deals.add(record);

                        rt.moveNext();
                    }
                    break;
            }
        }


        // Reached only when no "error" table was met; the arguments are deals, holdings, then
        // position text.
        listener.onLoaded(deals, holdings, totalPosition);
    }

    /**
     * 结果集合中，取出持仓数据
     * @param rt 持仓列表数据
     * @return 持仓列表
     */
    private ArrayList<HoldingItem> parseHoldings(RecordTable rt) {
        // Follows the same moveFirst/isAfterLast/moveNext cursor pattern as the deal loop; an
        // empty table gives an empty list, never null.
        ArrayList<HoldingItem> items = new ArrayList<>();
        rt.moveFirst();
        while (!rt.isAfterLast()) {
            HoldingItem item = new HoldingItem();
            item.portfolioId = portfolioId;
            item.code = rt.getString("code");
            item.name = rt.getString("name");
            item.soldAmount = rt.getString("sold");
            item.snowAmount = rt.getString("snow");
            item.profitRatio = rt.getString("ykbl");
            item.buyAmount = rt.getString("cgsl");
            item.position = rt.getString("cw");
            item.exchangeId = rt.getInt("exchid");
            item.classId = rt.getInt("classid");

            items.add(item);
            rt.moveNext();
        }
        return items;
    }

    /**
     * 请求到数据的回调
     */
    public interface HoldingCallback {
        /**
         * 查询到持仓数据时回调
         * @param deals     调仓结果
         * @param holdings  持仓列表
         * @param cwText    最新仓位文字表述
         */
        void onLoaded(ArrayList<DealRecord> deals, ArrayList<HoldingItem> holdings, String cwText);
    }
}
