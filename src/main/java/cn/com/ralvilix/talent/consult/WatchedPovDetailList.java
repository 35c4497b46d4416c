/*
 * Pages through the details of watched viewpoints with a cursor. Each request carries the count
 * and the caller's extra parameters. After the first page it also carries the last loaded item's
 * postStr. Rows become ArticleData. TOKEN serves as both the tag base and getToken's value.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;

/**
 * 关注的有鸽价值观点明细
 */

public final class WatchedPovDetailList extends PagedListLoader {
    private final String TOKEN = "WatchedConsultantPovDetails";

    @Override
    public final boolean loadPage(String extra, int count, int pageNum) {
        String param = "tc_mfuncno=1100&tc_sfuncno=203&count=" + count;

        // extra is added directly, so when it is not empty it must start with '&'.
        param += extra;

        // Before anything is loaded, the cursor is left out and the first page is requested.
        // pageNum is not sent.
        if (items != null && items.size() > 0) {
            param += "&poststr=" + ((ArticleData) items.get(items.size() - 1)).postStr;
        }

        // The tag is made through the inherited requestGuard from TOKEN.
        String token = requestGuard.withSequence(TOKEN);

        HqRequestSender.send(token, param, this);

        return true;
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        ArticleData item = new ArticleData();
        item.readFrom(recordTable);
        return item;
    }

    @Override
    public final String getToken() {
        return this.TOKEN;
    }

    public WatchedPovDetailList(PagedListListener listener) {
        super(listener);
    }
}
