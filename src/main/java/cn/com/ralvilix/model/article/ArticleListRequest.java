/*
 * Requests articles for a channel from a given publish time, then turns the reply into Article
 * rows plus a map from stock entries to their row's rzrqflag value. requestArticles sends the
 * query through ArticleNetwork with this object as the response handler. onData or onError later
 * forward the outcome to the ArticleCallback.
 */
package cn.com.ralvilix.model.article;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取文章列表
 */

public final class ArticleListRequest implements ResponseCallback {

    public static final class Article {
        public final String block;
        public final String title;
        public final String publishTime;
        public final String content;

        public Article(String block, String title, String publishTime, String content) {
            this.block = block;
            this.title = title;
            this.publishTime = publishTime;
            this.content = content;
        }
    }

    public interface ArticleCallback{
        void onLoaded(ArrayList<Article> articles, Map<String,String> stockRzRqFlag);
        void onNetError2(ErrorKind errorKind);
        void onError2(String error);
        void onErrorCode(String errorMessageTs);
    }

    /**
     * Rows are appended here and never cleared, so reusing one instance for several requests
     * accumulates their articles.
     */
    private final ArrayList<Article> list = new ArrayList<>();
    private final Channel channel;
    private final String publishTime;
    private final ArticleCallback callback;

    public ArticleListRequest(Channel channel, String publishTime, ArticleCallback callback) {
        this.channel = channel;
        this.publishTime = publishTime;
        this.callback = callback;
    }

    //申请文章列表
    public final void requestArticles(final boolean isLogin) {
        // The query carries fixed function numbers 1100 and 45, the channel id, the publish time
        // as given, and 1 or 0 for login state.
        final int loginflag = isLogin ? 1: 0;
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=").append(1100).append("&").append("tc_sfuncno=").append(45);
        sb.append("&").append("categoryid=").append(channel.id).append("&publishtime=")
                .append(publishTime).append("&loginflag=").append(loginflag);
        ArticleNetwork.send("BBI_ARTICLE", sb.toString(), this);
    }

    @Override
    public void onError(String funcno, ErrorKind errorKind) {
        callback.onNetError2(errorKind);
    }

    @Override
    public void onData(String funcno, RecordTable[] tables) {
        if (tables.length == 0) {
            callback.onError2("结果解析错误");
            return;
        }

        // Only replies for the BBI_ARTICLE function number are processed; any other funcno returns
        // without calling back.
        if (funcno.equals("BBI_ARTICLE")) {

            if(tables[0].isError()){
                final String errorMessageTs = tables[0].getFirstString();
                // Error code 5001 goes to onErrorCode, and every other error message goes to
                // onError2.
                if (tables[0].getString("errcode").equals("5001")){
                    callback.onErrorCode(errorMessageTs);
                }else {
                    callback.onError2(errorMessageTs);
                }
                return;
            }
            // A result that is not an error but has no rows is still reported through onError2.
            if (tables[0].rowCount == 0) {
                callback.onError2("无内容");
                return;
            }

            tables[0].moveFirst();
            while (!tables[0].isAfterLast()) {
                final Article article = new Article(
                        tables[0].getString("block"),
                        tables[0].getString("commontitle"),
                        tables[0].getString("publishtime"),
                        tables[0].getString("content"));
                list.add(article);
                tables[0].moveNext();
            }

            // The optional second table maps each entry of a row's pipe-separated stklist to that
            // row's rzrqflag, skipping entries without a dot. For example, stklist 600000.SH|X
            // with flag 1 gives {600000.SH=1}. A later row overwrites a repeated entry, and
            // insertion order is kept.
            final LinkedHashMap<String, String> stockRzRqFlag = new LinkedHashMap<>();
            if (tables.length >= 2) {
                tables[1].moveFirst();
                while (!tables[1].isAfterLast()) {
                    String rzrqflag = tables[1].getString("rzrqflag");
                    String[] ss = tables[1].getString("stklist").split("\\|");
                    for (String stockAndMarket:ss) {
                        if (stockAndMarket.contains(".")) {
                            stockRzRqFlag.put(stockAndMarket, rzrqflag);
                        }
                    }
                    tables[1].moveNext();
                }
            }

            callback.onLoaded(list, stockRzRqFlag);
        }
    }
}
