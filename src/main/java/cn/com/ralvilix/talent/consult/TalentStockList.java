/*
 * Pages through stock viewpoints. Each page request carries the caller's extra parameters and a
 * count. After the first page it also carries, as a cursor, the postStr of the last loaded
 * ArticleData. Each row is parsed into an ArticleData.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;

/**
 * 有鸽个股观点列表
 */

public final class TalentStockList extends PagedListLoader {
    public TalentStockList(PagedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean loadPage(String additionalParameter, int count, int page) {
        // additionalParameter is added directly, so when it is not empty it must begin with '&'.
        String param = "tc_mfuncno=1100&tc_sfuncno=216" + additionalParameter;

        param += "&count=" + count;

        // With no items loaded yet, the cursor is left out and the first page is requested. The
        // page argument is not sent.
        if (items != null && items.size() > 0) {
            param += "&poststr=" + ((ArticleData) items.get(items.size() - 1)).postStr;
        }

        // The tag is made through the inherited requestGuard, using the same base text that
        // getToken returns.
        String requestTag = requestGuard.withSequence("talent_stock");
        HqRequestSender.send(requestTag, param, this);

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
        return "talent_stock";
    }
}
