/*
 * Focus-list manager that asks for the ids a customer follows and collects each row's "uid" into
 * the inherited items list. The storage keys for the list and its check value are fixed strings.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

/**
 * 关注的有鸽列表
 */
public final class TalentFocusList extends FocusListManager {
    public TalentFocusList(FocusListListener listener) {
        super(listener);
    }

    @Override
    protected final boolean sendRequest(String custId, String tag, String uid) {
        String param = "tc_mfuncno=1800&tc_sfuncno=9&custid=" + custId;
        // The uid parameter is added only when it is non-empty; otherwise the request covers the
        // customer's whole list.
        if (uid != null && uid.length() > 0) {
            param += "&uid=" + uid;
        }
        EnoRequestHelper.sendRequest(tag, param, this);
        return true;
    }

    @Override
    protected final void parseItems(RecordTable record) {
        // Starts from the first row, so ids are added in table order.
        record.moveFirst();
        while (!record.isAfterLast()) {
            items.add(record.getString("uid"));
            record.moveNext();
        }
    }

    @Override
    protected final String getListKey() {
        return "talent_focus_list";
    }

    @Override
    protected final String getCheckKey() {
        return "talent_focus_check";
    }
}
