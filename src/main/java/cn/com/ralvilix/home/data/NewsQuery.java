/*
 * Requests news for a set of stocks through EnoRequest, using itself as the response handler, and
 * reports to a NewsQueryCallback. onData screens each response first: missing data and server
 * errors become onError, onGiveUp or onRetry. Only a table without an error reaches handleResult,
 * which reads every row into NewsItem objects. onRetry does not resend anything here; it only
 * signals that another query may be sent.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class NewsQuery extends ParsedResponseHandler {
    public List<NewsItem> items;

    /**
     * Counts the onRetry signals given for error code 1005 across this object's responses.
     */
    private int retryCount = 0;

    public NewsQuery(NewsQueryCallback listener) {
        super(listener);
    }

    public final void queryByZxgid(String stockCodes) {
        String param = "tc_mfuncno=1100&tc_sfuncno=65&zxgid=" + stockCodes;
        EnoRequest.request("zxg_news", param, this);
    }

    @Override
    public final void onData(String tag, RecordTable[] data) {
        // An empty array or a null first table is reported as a parse error.
        if (data.length == 0 || data[0] == null) {
            listener.onError("结果解析错误");
            return;
        }

        if (data[0].isError()) {
            RecordTable table = data[0];
            final String errCode = table.getString("errcode");

            // Any other code, or a missing code, falls through to onError with the table's first
            // string.
            if (errCode != null) {
                NewsQueryCallback callback = (NewsQueryCallback) listener;
                // 1003 直接放弃；1005 最多重试三次
                switch (errCode) {
                    case "1003":
                        callback.onGiveUp();
                        return;
                    case "1005":
                        // Since the counter starts at 0, error 1005 gives onRetry three times, and
                        // onGiveUp on the fourth and every later occurrence.
                        if (retryCount >= 3) {
                            callback.onGiveUp();
                        } else {
                            ++retryCount;
                            callback.onRetry();
                        }
                        return;
                }
            }

            listener.onError(table.getFirstString());
            return;
        }

        handleResult(tag, data);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] data) {
        RecordTable table = data[0];
        NewsQueryCallback callback = (NewsQueryCallback) listener;
        // Every row is read into a new list, which replaces items only after the loop and is then
        // passed to onListLoaded.
        table.moveFirst();
        List<NewsItem> list = new ArrayList<>();
        while (!table.isAfterLast()) {
            NewsItem item = new NewsItem();
            item.pid = table.getString("pid");
            item.stockCode = table.getString("stkcode");
            item.stockName = table.getString("stkname");
            item.type = table.getString("zxtype");
            item.postStr = table.getString("poststr");
            item.typeDesc = table.getString("zxtypedesc");
            item.title = table.getString("title");
            item.content = table.getString("content");
            item.date = table.getString("publishdate");
            item.exchangeId = table.getString("exchid");
            item.url = table.getString("url");
            list.add(item);
            table.moveNext();
        }

        items = list;
        callback.onListLoaded(items);
    }

    public interface NewsQueryCallback extends ParsedResponseListener {
        void onListLoaded(List<NewsItem> items);

        void onRetry();

        void onGiveUp();
    }
}
