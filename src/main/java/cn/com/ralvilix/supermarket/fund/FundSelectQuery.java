/*
 * Pages through fund selection results: loadPage sends a function-309 request carrying the
 * caller's parameters and the page size, and parseItem maps each returned row to a FundRankItem.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

public final class FundSelectQuery extends PagedListLoader {
    public FundSelectQuery(PagedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean loadPage(String params, int count, int direction) {
        String query = "tc_mfuncno=1100&tc_sfuncno=309&" + params + "&count=" + count;
        params = query;
        // The cursor is added only when direction is non-zero and a last loaded item with a
        // fundCode exists; for example, last fundCode A gives ...&poststr=A. Otherwise the plain
        // first-page query is sent.
        if (direction != 0) {
            params = query;
            if (this.items != null) {
                if (this.items.size() == 0) {
                    params = query;
                } else {
                    // The cast assumes the stored items are FundRankItem, the type parseItem
                    // builds.
                    FundRankItem lastItem = (FundRankItem)this.items.get(this.items.size() - 1);
                    params = query;
                    if (lastItem != null) {
                        params = query;
                        if (lastItem.fundCode != null) {
                            params = query + "&poststr=" + lastItem.fundCode;
                        }
                    }
                }
            }
        }
        HqRequestSender.send(this.requestGuard.withSequence("open_fund_select_result"), params, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable record) {
        FundRankItem item = new FundRankItem();
        item.fundCode = record.getString("jjdm");
        item.fundName = record.getString("jjmc");
        item.publishDate = record.getString("publishdate");
        item.nav = record.getString("nav");
        item.percentage = record.getString("percentage");
        // sortKey and extra take getText of the nav and percentage columns, while nav and
        // percentage hold getString of those same columns.
        item.sortKey = record.getText("nav");
        item.extra = record.getText("percentage");
        return item;
    }

    @Override
    public final String getToken() {
        return "open_fund_select_result";
    }
}
