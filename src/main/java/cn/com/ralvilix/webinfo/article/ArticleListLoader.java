/*
 * Requests the news list for a watchlist through StockHolder, parses the first RecordTable of the
 * response into ArticleItems and reports to an ArticleLoaderListener. zxgId, funcType, count and
 * listener are package fields that must be set before load. Each request is tagged with a new
 * sequence on the zxgZx tag, so only the latest response is handled. Server error 1005 drives a
 * retry count across consecutive packets, and the listener decides what a retry does.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.watchlist.StockHolder;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自选股资讯列表加载
 */

public final class ArticleListLoader implements ResultCallback {

    String zxgId;
    int funcType;
    int count;

    ArticleLoaderListener listener;
    protected RequestTagger tokens = new RequestTagger();

    /**
     * Packet number of the last 1005 error, and how many of those errors came in consecutive
     * packets.
     */
    private int lastIndex;
    private int retryCount;

    /**
     * A null or empty poststr leaves out the cursor and asks for the first page. Otherwise poststr
     * is the cursor of the last item of the previous page.
     */
    public final void load(String poststr) {
        String masterParams = "tc_mfuncno=1100&tc_sfuncno=51&zxgid=" + zxgId;
        masterParams += "&functype=" + funcType;

        masterParams += "&count=" + count;


        if (poststr != null && poststr.length() > 0) {
            masterParams += "&poststr=" + poststr;
        }

        StockHolder.send(tokens.withSequence("zxgZx"), masterParams, this);

    }

    @Override
    public final void onResult(String token, byte[] result, ErrorKind errorType) {
        // Drops responses for other tags and any response superseded by a newer load.
        if (!token.startsWith("zxgZx") || !tokens.isLatestTag(token)) {
            return;
        }

        if (errorType != null) {
            listener.onNetError();
            return;
        }

        if (result == null || result.length == 0) {
            listener.onFailure("结果为空");
            return;
        }

        RecordTable[] results;
        try {
            results = RecordTable.parseTables(result);
        } catch (Exception e) {
            listener.onFailure("结果解析错误");
            return;
        }

        if (results.length == 0) {
            listener.onFailure("结果为空");
            return;
        }

        // The text after the first colon of the token is parsed as the packet number used for
        // retry counting.
        int packetIndex = Integer.parseInt(token.substring(token.indexOf(":") + 1));

        RecordTable table = results[0];

        if (table.isError()) {
            String errorCode = table.getString("errcode");
            // Only errcode 1005 leads to a retry. Any other error reports failure to the listener.
            if (errorCode != null && errorCode.equals("1005")) {
                // 连续的请求包计入重试次数，否则重新计数
                if (lastIndex == 0 || (packetIndex - lastIndex) == 1) {
                    // Example: with lastIndex 0, errors on packets 5, 6 and 7 give counts 1, 2 and
                    // 3. Packets 5 and 6 call onRetry, and 7 reports failure and resets the count.
                    // An error on packet 9 right after packet 6 instead resets the count to 0 and
                    // retries.
                    retryCount++;
                } else {
                    retryCount = 0;
                }
                lastIndex = packetIndex;
                if (retryCount < 3) {
                    listener.onRetry();
                } else {
                    listener.onFailure("请求资讯数据失败。");
                    retryCount = 0;
                }
            } else {
                listener.onFailure("请求资讯数据失败。");
            }
            return;
        }

        ArrayList<ArticleItem> items = new ArrayList<>();

        // Reads every row of the first table only. Each column missing from a row becomes an empty
        // string.
        table.moveFirst();

        while (!table.isAfterLast()) {
            AnnouncementItem item = new AnnouncementItem();
            item.id = getStringOrEmpty(table, "pid");
            item.title = getStringOrEmpty(table, "title");
            item.date = getStringOrEmpty(table, "publishdate");
            item.source = getStringOrEmpty(table, "source");
            item.summary = getStringOrEmpty(table, "pj");
            item.type = getStringOrEmpty(table, "zxtype");

            // The row's poststr is kept as the item's cursor. The last item's value is what
            // fetches the next page.
            String pageCode = getStringOrEmpty(table, "poststr");

            String stkcode = getStringOrEmpty(table, "stkcode");
            String stkName = getStringOrEmpty(table, "stkname");

            items.add(new ArticleItem(item, pageCode, stkcode, stkName));

            table.moveNext();
        }

        listener.onResult(items);
    }

    /**
     * Returns the column value's text, or an empty string when the column has no value.
     */
    private static String getStringOrEmpty(RecordTable table, String name) {
        Object value = table.getValue(name);
        return value == null ? "" : value.toString();
    }

    /**
     * onRetry is called for error 1005 while fewer than three consecutive failures have been
     * counted.
     */
    public interface ArticleLoaderListener {
        void onNetError();

        void onResult(ArrayList<ArticleItem> items);

        void onFailure(String msg);

        void onRetry();
    }

    public static final class ArticleItem implements Serializable {
        public AnnouncementItem info;
        public String cursor;
        public String stockCode;
        public String stockName;

        public ArticleItem(AnnouncementItem info, String cursor, String stockCode, String stockName) {
            this.info = info;
            this.cursor = cursor;
            this.stockCode = stockCode;
            this.stockName = stockName;
        }
    }
}
