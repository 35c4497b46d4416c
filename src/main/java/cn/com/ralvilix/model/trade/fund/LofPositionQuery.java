/*
 * Requests LOF positions for one business type under the tag LofPosition, passing itself as the
 * callback so that the PositionQuery base receives the reply.
 */
package cn.com.ralvilix.model.trade.fund;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.trade.data.PositionQuery;

public final class LofPositionQuery extends PositionQuery {

    public LofPositionQuery(Callback callback) {
        super(callback);
    }

    public final void queryPosition(LofBusinessType type, String positionStr) {
        EnoRequests.requestUncached("LofPosition", "tc_mfuncno=1400&tc_sfuncno=1507&" + positionStr + "&ywlx=" + type.code, this);
    }
}
