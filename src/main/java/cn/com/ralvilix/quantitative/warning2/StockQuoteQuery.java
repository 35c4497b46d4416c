/*
 * Looks up a security by code and returns its basic quote as an EnumMap keyed by QuoteField.
 * queryQuote sends the request under the fixed tag "stock", and onResult parses a "stock" reply
 * into the map or an error. Replies tagged "subscribe" are parsed as table arrays and passed to
 * WarnResultDispatcher, which StockQuoteCallback can receive because it extends
 * WarnActionCallback. A non-null ErrorKind always goes to onQuoteNetError, whatever the tag.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

/**
 * 根据代码查询证券基本信息
 */
public final class StockQuoteQuery implements ResultCallback {

    public interface StockQuoteCallback extends WarnActionCallback {
        void onQuote(EnumMap<QuoteField, Object> map);

        void onQuoteNetError(ErrorKind message);

        void onError(String msg);
    }

    public StockQuoteQuery(StockQuoteCallback callback) {
        this.callback = callback;
    }

    private StockQuoteCallback callback;

    /**
     * The map built in onResult fills CODE, NAME, EXCHID, PRECISION, ZJCJ and ZDF from this list;
     * CLASSID and ZRSP are not put.
     */
    public final static QuoteField[] quoteFields = new QuoteField[]{
            QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.PRECISION,
            QuoteField.ZJCJ,
            QuoteField.ZDF,
            QuoteField.ZRSP,
    };

    public void queryQuote(String stkcode, AccountInfo accountInfo) {
        StringBuilder request = new StringBuilder();
        request.append("tc_mfuncno=1400&tc_sfuncno=433");
        if (accountInfo != null) {
            request.append("&").append(accountInfo.comUrl);
        }
        // String.valueOf turns a null code into the text "null"; accountInfo, when given, adds its
        // comUrl before stkcode.
        String stk = "&stkcode=".concat(String.valueOf(stkcode));
        request.append(stk).append("&request_from=dp");
        EnoRequests.requestCachedLegacy("stock", request.toString(), this);
    }

    @Override
    public void onResult(String tag, byte[] data, ErrorKind e) {
        if (e != null) {
            callback.onQuoteNetError(e);
        } else {
            // Tags other than "stock" and "subscribe" are ignored.
            switch (tag) {
                case "stock":
                    if (callback != null) {
                        RecordTable stockRow;
                        try {
                            stockRow = new RecordTable(data);
                        } catch (Exception e1) {
                            callback.onError("结果解析错误");
                            return;
                        }

                        if (stockRow.isError()) {
                            callback.onError(stockRow.getFirstString());
                            return;
                        }

                        // A non-empty errinfo field counts as a failure even when the table itself
                        // is not marked as an error.
                        String errinfo = stockRow.getString("errinfo");
                        if (errinfo != null && errinfo.length() > 0) {
                            callback.onError(errinfo);
                            return;
                        }

                        // 解析成功
                        EnumMap<QuoteField, Object> quote = new EnumMap<>(QuoteField.class);
                        // Values keep their reply types: ZDF is a Float and every other entry is a
                        // String, ZJCJ and PRECISION included, so readers must convert them.
                        quote.put(QuoteField.CODE, stockRow.getString("stkcode"));
                        quote.put(QuoteField.NAME, stockRow.getString("stkname"));
                        quote.put(QuoteField.ZJCJ, stockRow.getString("now"));
                        quote.put(QuoteField.ZDF, (float) stockRow.getDouble("zdf"));
                        quote.put(QuoteField.EXCHID, stockRow.getString("exchid"));
                        quote.put(QuoteField.PRECISION, stockRow.getString("precision"));
                        callback.onQuote(quote);
                    }
                    break;
                case "subscribe":
                    if (callback != null) {
                        RecordTable[] result;
                        try {
                            result = RecordTable.parseTables(data);
                        } catch (Exception e2) {
                            // A reply that cannot be parsed is reported through onError, with no title.
                            callback.onError(null, "结果解析错误");
                            return;
                        }
                        WarnResultDispatcher.dispatch(result, callback);
                    }
                    break;
            }
        }
    }
}
