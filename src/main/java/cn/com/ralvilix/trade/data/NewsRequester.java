/*
 * Builds news list and detail requests for a NewsCategory and sends them through HqRequestSender
 * with itself as the ResultCallback. Each reply is turned into NewsItem objects for the
 * NewsCallback. The tag given when sending, HotNews or HotNewsDetail, comes back as funcNo in
 * onResult and decides how the reply is parsed.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class NewsRequester implements ResultCallback {
    private NewsCallback callback;

    public interface NewsCallback {
        void onNetError(ErrorKind kind);

        void onError(String msg);

        void onListLoaded(ArrayList<NewsItem> result);

        void onDetailLoaded(NewsItem item);
    }

    public NewsRequester(NewsCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks for 20 items with the key queryKey plus "list", e.g. "scrdywlist" for YW. endId, when
     * given, is sent as the pid parameter; null leaves that parameter out.
     */
    public final void requestList(NewsCategory catalog, String endId) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1500&tc_sfuncno=2");
        builder.append("&key=").append(catalog.queryKey).append("list");
        builder.append("&count=20");
        if (endId != null) {
            builder.append("&pid=").append(endId);
        }
        HqRequestSender.sendLegacy("HotNews", builder.toString(), this);
    }

    /**
     * Fund announcements (JJGG) use a different function number and a fixed key prefix. Every
     * other category keys the detail as queryKey, an underscore and the id, e.g. "scrdyw_123" for
     * YW with id 123.
     */
    public final void requestDetail(NewsCategory catalog, String detailId) {
        if (catalog == NewsCategory.JJGG) { // 基金
            HqRequestSender.sendLegacy("HotNewsDetail", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jjgg_" + detailId, this);
        } else {
            HqRequestSender.sendLegacy("HotNewsDetail", "tc_mfuncno=1500&tc_sfuncno=1&key=" + catalog.queryKey + "_" + detailId, this);
        }
    }

    @Override
    public final void onResult(String funcNo, byte[] data, ErrorKind kind) {
        // A network error is reported before the tag is checked, so it reaches the callback for
        // both request kinds.
        if (kind != null) {
            this.callback.onNetError(kind);
            return;
        }

        if (funcNo.equals("HotNews")) {
            if (this.callback != null) {
                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception ex) {
                    this.callback.onError("结果解析错误");
                    return;
                }
                // isError marks a server-side failure, and its text is the table's first string.
                if (result.isError()) {
                    this.callback.onError(result.getFirstString());
                    return;
                }

                ArrayList<NewsItem> newsList = new ArrayList<>();
                // Each row yields an item with only title, pid and publishDate; content and source
                // stay null in list items.
                for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                    NewsItem newsItem = new NewsItem();
                    newsItem.title = result.getString("title");
                    newsItem.pid = result.getString("pid");
                    newsItem.publishDate = result.getString("publishdate");
                    newsList.add(newsItem);
                }
                this.callback.onListLoaded(newsList);
            }
        } else if (funcNo.equals("HotNewsDetail")) {
            if (this.callback != null) {
                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception ex) {
                    this.callback.onError("结果解析错误");
                    return;
                }
                if (result.isError()) {
                    this.callback.onError(result.getFirstString());
                    return;
                }

                // pid is not set on the detail item, so a caller that needs it must keep the id it
                // requested.
                NewsItem newsItem = new NewsItem();
                newsItem.title = result.getString("title");
                newsItem.content = result.getString("content");
                newsItem.publishDate = result.getString("publishdate");
                newsItem.source = result.getString("source");
                this.callback.onDetailLoaded(newsItem);
            }
        }
    }
}
