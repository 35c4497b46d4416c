/*
 * Fills in FocusListManager's hooks for the list kept under "push_portfolio_list". It sends a
 * request built from custid and the device push id through EnoRequestHelper, then collects each
 * returned row's zid into items.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

public final class PortfolioPushListRequest extends FocusListManager {

    public PortfolioPushListRequest(FocusListListener listener) {
        super(listener);
    }

    @Override
    protected final String getListKey() {
        // The key that tells this list apart from other FocusListManager lists.
        return "push_portfolio_list";
    }

    @Override
    protected final boolean sendRequest(String custid, String requestId, String timespan) {
        String parm = "tc_mfuncno=1800&tc_sfuncno=10";
        parm += "&custid=" + custid;
        // A null push id is sent as "", as PortfolioPushRequest does.
        String pushId = PushStateManager.getPushId();
        parm += "&id=" + (pushId == null ? "" : pushId);
        EnoRequestHelper.sendRequest(requestId, parm, this);
        return true;
    }

    @Override
    protected final void parseItems(RecordTable table) {
        // Adds one zid per row in table order to the items list inherited from FocusListManager.
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            items.add(table.getString("zid"));
        }
    }
}
