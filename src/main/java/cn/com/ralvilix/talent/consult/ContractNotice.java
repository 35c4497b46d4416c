/*
 * Loads contract notice data through a cached EnoRequests call and hands it to the paging
 * listener. A reply can hold several tables, and each is handled by its status. "noticeinfo" rows
 * become TradeNotice items, which are added to the accumulated items and drive the finished and
 * pageIndex state. An "unsignyg" table passes its title, content, button text and ans to
 * showNotice.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.trade.TradeNotice;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 协议提示
 */
public final class ContractNotice extends PagedListLoader {
    public ContractNotice(final ContractNoticeCallback configer) {
        super(configer);
    }

    @Override
    public final boolean loadPage(String arg, int offset, int total) {
        // arg, offset and total are not used, so every page request sends the same query. The
        // sequenced tag lets onData ignore older replies.
        EnoRequests.requestCached(requestGuard.withSequence("elicons_contract"),
                "tc_mfuncno=1400&tc_sfuncno=3102", this);
        return true;
    }

    @Override
    public final void onData(String tag, RecordTable[] ts) {
        // Only the latest reply clears mQuerying. Stale replies change no state.
        if (requestGuard.isLatestTag(tag)) {
            mQuerying = false;
            // An empty array becomes null here and is reported as "结果为空".
            final RecordTable rt = ts.length > 0 ? ts[0] : null;
            if (rt == null) {
                listener.onFailure("结果为空");
                return;
            }
            // Only the first table's error flag is checked before all tables are dispatched.
            if (rt.isError()) {
                listener.onFailure(rt.getFirstString());
            } else {
                for (RecordTable t : ts) {
                    if (t == null) continue;
                    // Tables with any other status are skipped without notice.
                    switch (t.status) {
                        case "noticeinfo":
                            ArrayList<TradeNotice> result = parseList(t);
                            // An empty page marks the list finished. items is set to this empty
                            // list only if it was still null, so the listener never receives null.
                            if (result.size() == 0) {
                                finished = true;
                                if (items == null) {
                                    items = result;
                                }
                            } else {
                                if (items == null) {
                                    items = result;
                                } else {
                                    items.addAll(result);
                                }
                                // With a page count of 10 and 7 rows, the page is short, so
                                // loading ends. When getPageCount() is 0, only an empty page ends
                                // loading.
                                if (getPageCount() > 0 && result.size() < getPageCount()) {
                                    finished = true;
                                }
                                pageIndex++;
                            }
                            // The listener receives the whole accumulated list, not just the new
                            // page.
                            listener.onData(items);
                            if (finished) {
                                listener.onEnd();
                            }
                            break;
                        // The cast relies on the constructor, which accepts only a
                        // ContractNoticeCallback and passes it to super.
                        case "unsignyg":
                            ((ContractNoticeCallback) listener).showNotice(t.getString("title"), t.getString("content"), t.getString("btntitle"),
                                    t.getString("ans"));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final Object parseItem(RecordTable rt) {
        // Maps the content, title, webaddr and type columns of the current row into a TradeNotice.
        TradeNotice item = new TradeNotice();
        item.content = rt.getString("content");
        item.title = rt.getString("title");
        item.webAddr = rt.getString("webaddr");
        item.type = rt.getString("type");
        return item;
    }

    @Override
    public final String getToken() {
        // Matches the tag text passed to withSequence in loadPage.
        return "elicons_contract";
    }

    public interface ContractNoticeCallback extends PagedListListener<TradeNotice> {
        void showNotice(String title, String msg, String btnTxt, String ans);
    }
}
