/*
 * Loads a product's trade history ten rows at a time and accumulates the results. Each
 * queryHistory call after the first asks for the records after the postStr of the last page held.
 * handleResult appends the reply and decides whether more remain. The pages list and hasMore are
 * shared across calls, so one instance serves one product's history from start to end.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class TradeHistoryQuery extends ParsedResponseHandler {
    /**
     * Starts true so the first call always sends. It is cleared once a reply has fewer than ten
     * rows.
     */
    private boolean hasMore = true;

    private RequestTagger requestHelper = new RequestTagger();

    private List<TradeRecordPage> pages;

    public TradeHistoryQuery(HistoryListener listener) {
        super(listener);
    }

    public boolean queryHistory(AccountInfo info, String produceCode) {
        String err = LoginUtil.checkLoginInfo(info.comUrl);
        if (err != null && err.length() > 0) {
            listener.onError(err);
            return false;
        }
        // When nothing is left, the cached pages are delivered again and no request is sent.
        if (!hasMore) {
            ((HistoryListener) listener).onHistoryLoaded(pages, hasMore);
            return false;
        }
        String url = "tc_mfuncno=2000&tc_sfuncno=18&" + info.comUrl;
        url += "&prdcode=" + produceCode;
        url += "&count=10";

        // For example, after two replies of ten rows each, poststr is the postStr of the twentieth
        // page.
        if (pages != null && pages.size() > 0) {
            url += ("&poststr=" + pages.get(pages.size() - 1).postStr);
        }

        RequestSender.send(requestHelper.withSequence("fortune_star_history_query"), url, this);

        return true;
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        RecordTable data = findResult(tables, "cyhyj_tc");
        if (data == null) {
            listener.onError("结果为空");
            return;
        }

        // Each row of cyhyj_tc becomes one TradeRecordPage.
        List<TradeRecordPage> pages = new ArrayList<>();
        for (data.moveFirst(); !data.isAfterLast(); data.moveNext()) {
            TradeRecordPage trp = new TradeRecordPage();
            trp.parse(data);
            pages.add(trp);
        }
        // A reply to an older request is dropped before it can change pages or hasMore.
        if (!requestHelper.isLatestTag(seq))
            return;
        // A null or empty list is replaced by this reply's list; otherwise the new pages are
        // appended in arrival order.
        if (this.pages == null || this.pages.isEmpty())
            this.pages = pages;
        else
            this.pages.addAll(pages);

        // Ten rows means more may follow. For example, replies of 10, 10 and 4 rows give hasMore
        // true, true, then false, with 24 pages in total.
        if (pages.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        ((HistoryListener) listener).onHistoryLoaded(this.pages, hasMore);
    }

    public interface HistoryListener extends ParsedResponseListener {
        void onHistoryLoaded(List<TradeRecordPage> pages, boolean hasMore);
    }
}
