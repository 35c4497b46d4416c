/*
 * Asks which portfolios a customer follows. sendRequest builds a function 8 query that a single
 * zid can narrow, and parseItems adds each row's zid to the inherited items list. getListKey and
 * getCheckKey supply fixed key strings to the base class.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

/**
 * 是否关注组合
 */
public final class FocusPortfolioCheck extends FocusListManager {
    public FocusPortfolioCheck(final FocusListListener listener) {
        super(listener);
    }

    @Override
    protected final boolean sendRequest(String senderId, String token, String queryItem) {
        String url = "tc_mfuncno=1800&tc_sfuncno=8" + "&custid=" + senderId;
        // The zid filter is left out when queryItem is null or empty.
        if (queryItem != null && queryItem.length() > 0) {
            url = url + "&zid=" + queryItem;
        }
        EnoRequestHelper.sendRequest(token, url, this);
        return true;
    }

    @Override
    protected final void parseItems(final RecordTable rt) {
        for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
            items.add(rt.getString("zid"));
        }
    }

    @Override
    protected final String getListKey() {
        return "focus_portfolio_list";
    }

    @Override
    protected final String getCheckKey() {
        return "check_portfolio_talent";
    }
}
