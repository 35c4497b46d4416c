/*
 * Builds and sends the list request for condition orders of one ConditionType, fitting into
 * NestedListRequest through the query and isPaged overrides. setType must be called before query,
 * because query returns false and sends nothing while the type is null. The whole list is fetched
 * in one request, and requests for later pages are refused.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class ConditionListQuery extends NestedListRequest {
    private ConditionType type;

    public ConditionListQuery(NestedListRequest.NestedListListener listener) {
        super(listener);
    }

    public final void setType(ConditionType type) {
        this.type = type;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // With no type set, or with nextPage true, nothing is sent and false is returned. The
        // dates, the two ints and poststring are not used.
        if (this.type == null) {
            return false;
        }
        if (nextPage) {
            return false;
        }
        String prefix = "";
        // Each type picks its own tc_sfuncno: YSX 428, YZX 431, ZXZ 432. These are the only three
        // ConditionType constants, so a non-null type never leaves prefix empty.
        switch (this.type) {
            case YSX:
                prefix = prefix + "tc_mfuncno=1400&tc_sfuncno=428";
                break;
            case YZX:
                prefix = prefix + "tc_mfuncno=1400&tc_sfuncno=431";
                break;
            case ZXZ:
                prefix = prefix + "tc_mfuncno=1400&tc_sfuncno=432";
                break;
            default:
                break;
        }
        // Example: type YZX with a comUrl of "a=1" gives
        // "tc_mfuncno=1400&tc_sfuncno=431&a=1&reqversion=1.0&clientfrom=12".
        String params = ((prefix + "&" + accountInfo.comUrl) + "&reqversion=1.0") + "&clientfrom=" + 12;
        // The token made from urlConfig tags this request so the reply can be routed back to this
        // object.
        EnoRequests.requestUncached(this.urlConfig.newToken("condition_query_list"), params, this);
        return true;
    }

    /**
     * Reports the list as unpaged, which matches query turning down every nextPage request.
     */
    @Override
    public final boolean isPaged() {
        return false;
    }
}
