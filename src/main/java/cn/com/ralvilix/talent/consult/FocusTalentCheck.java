/*
 * Asks which talents a customer follows. sendRequest builds a function 7 query that a single uid
 * can narrow, and parseItems adds each row's uid to the inherited items list. getListKey and
 * getCheckKey supply fixed key strings to the base class.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

/**
 * 是否关注人才
 */
public final class FocusTalentCheck extends FocusListManager {
    public FocusTalentCheck(final FocusListListener listener) {
        super(listener);
    }

    @Override
    protected final boolean sendRequest(String senderId, String token, String queryItem) {
        String url = "tc_mfuncno=1800&tc_sfuncno=7" + "&custid=" + senderId;
        // The uid filter is left out when queryItem is null or empty.
        if (queryItem != null && queryItem.length() > 0) {
            url = url + "&uid=" + queryItem;
        }
        EnoRequestHelper.sendRequest(token, url, this);
        return true;
    }

    @Override
    protected final void parseItems(final RecordTable rt) {
        for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
            items.add(rt.getString("uid"));
        }
    }

    @Override
    protected final String getListKey() {
        return "focus_talent_list";
    }

    @Override
    protected final String getCheckKey() {
        return "check_focus_talent";
    }
}
