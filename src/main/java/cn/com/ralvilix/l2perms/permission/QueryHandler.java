/*
 * Builds a BuyInfo from the reply to a level-2 product query. Each table is handled by its status:
 * level2info fills the header, mflevel2 adds one notice per row, gmlevel2 adds one Product per
 * row, and payinfo adds one payment mode per row. Other statuses are skipped. An error table
 * anywhere stops processing and reports its first string through onQueryError, and the partly
 * built result is dropped; otherwise onQueryResult receives the filled BuyInfo. Network errors
 * reach onQueryResponse only when the tag matches the fixed query tag.
 */
package cn.com.ralvilix.l2perms.permission;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class QueryHandler implements ResponseCallback {
    public interface QueryListener {
        void onQueryResponse(ErrorKind status);
        // 成功，传入查询结果
        void onQueryResult(BuyInfo info);
        // 失败，传入错误信息
        void onQueryError(String info);
    }

    public QueryListener listener;
    private final static String TAG_QUERY_PRODUCT = "level2_buy_query";

    public QueryHandler(QueryListener callback) {
        listener = callback;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (tag.equals(TAG_QUERY_PRODUCT)) {
            listener.onQueryResponse(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        // An empty reply is reported as a parse error rather than as an empty BuyInfo.
        if (recordTables.length == 0) {
            listener.onQueryError("结果解析错误");
            return;
        }
        // One BuyInfo collects all tables. A section with no matching table stays an empty list,
        // or null header fields for the header.
        BuyInfo result = new BuyInfo();
        for (RecordTable table : recordTables) {
            if (table.isError()) {
                listener.onQueryError(table.getFirstString());
                return;
            }
            switch (table.status) {
                case "level2info":
                    // The header is read without calling moveFirst, and a second level2info table
                    // would overwrite these values.
                    String title = table.getString("title");
                    String repTitle = table.getString("rtitle1");
                    String repContent = table.getString("rcontent1");
                    String description = table.getString("des");
                    BuyInfo.BuyHeader header = result.header;
                    header.title = title;
                    header.replyTitle = repTitle;
                    header.replyContent = repContent;
                    header.description = description;
                    break;
                case "mflevel2":
                    // Each row is appended, so two mflevel2 tables add up rather than replace each
                    // other.
                    for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                        String noticeTitle = table.getString("title");
                        String noticeContent = table.getString("content");
                        String noticeOrderPrice = table.getString("orderprice");
                        String funcUrl = table.getString("funcurl");
                        // Notice is an inner class, so it has to be created through the result
                        // instance.
                        BuyInfo.Notice notice = result.new Notice();
                        notice.title = noticeTitle;
                        notice.content = noticeContent;
                        notice.orderPrice = noticeOrderPrice;
                        notice.funcUrl = funcUrl;
                        result.notices.add(notice);
                    }
                    break;
                case "gmlevel2":
                    for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                        String prdCode = table.getString("prdcode");
                        String prdName = table.getString("prdname");
                        String price = table.getString("price");
                        String discount = table.getString("discount");
                        String orderPrice = table.getString("orderprice");
                        String priceCode = table.getString("pricecoding");
                        String prdTerm = table.getString("prdterm");
                        String useTerm = table.getString("useterm");
                        // Both the useterm and ~useterm columns are kept: the plain one goes to
                        // useTerm and the ~ one to useTermAlt.
                        String encUseTerm = table.getString("~useterm");
                        String exchg = table.getString("exchg");
                        String payMode = table.getString("paymode");

                        Product product = new Product();
                        product.prdCode = prdCode;
                        product.prdName = prdName;
                        product.price = price;
                        product.discount = discount;
                        product.orderPrice = orderPrice;
                        product.priceCoding = priceCode;
                        product.prdTerm = prdTerm;
                        product.useTerm = useTerm;
                        product.useTermAlt = encUseTerm;
                        product.exchange = exchg;
                        product.payMode = payMode;
                        result.products.add(product);
                    }
                    break;
                case "payinfo":
                    for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                        String payMode = table.getString("paymode");
                        // The ~paymode column becomes payModeCode and paymode becomes the payMode
                        // text, matching the field notes in BuyInfo.PayMode.
                        String payCode = table.getString("~paymode");
                        String payDes = table.getString("des");

                        BuyInfo.PayMode pmMode = result.new PayMode();
                        pmMode.payMode = payMode;
                        pmMode.payModeCode = payCode;
                        pmMode.description = payDes;
                        result.payModes.add(pmMode);
                    }
                    break;
            }
        }
        listener.onQueryResult(result);
    }
}
