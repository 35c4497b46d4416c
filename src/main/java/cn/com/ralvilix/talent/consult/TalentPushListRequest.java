/*
 * Fills in FocusListManager's hooks for the list kept under "push_talent_list". It sends a request
 * built from custid and the device push id through EnoRequestHelper, then collects each returned
 * row's uid into items.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

public final class TalentPushListRequest extends FocusListManager {

    public TalentPushListRequest(FocusListListener listener) {
        super(listener);
    }

    @Override
    protected final String getListKey() {
        // The key that tells this list apart from the portfolio push list.
        return "push_talent_list";
    }

    @Override
    protected final boolean sendRequest(String custid, String requestId, String timespan) {
        String parm = "tc_mfuncno=1800&tc_sfuncno=11";
        parm += "&custid=" + custid;
        // A null push id is sent as "", as TalentPushRequest does.
        String pushId = PushStateManager.getPushId();
        parm += "&id=" + (pushId == null ? "" : pushId);
        EnoRequestHelper.sendRequest(requestId, parm, this);
        return true;
    }

    @Override
    protected final void parseItems(RecordTable table) {
        // Adds one uid per row in table order to the inherited items list.
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            items.add(table.getString("uid"));
        }
    }
}
