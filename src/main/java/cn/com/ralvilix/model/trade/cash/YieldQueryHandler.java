/*
 * Non-paged list request that fetches yield data through HqRequestSender with a sequence-numbered
 * "yield" id. send stores pos and post into the inherited directFlag and postString, then calls
 * query. query builds the request from fixed function numbers plus buildPageParams(pos, count,
 * post); the account, date and direction arguments are not read.
 */
package cn.com.ralvilix.model.trade.cash;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class YieldQueryHandler extends EnumListRequest {
    public YieldQueryHandler(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo info, Calendar start, Calendar end, boolean forward,
            int pos, int count, String post) {
        final String request = "tc_mfuncno=1100&tc_sfuncno=48"
                + buildPageParams(pos, count, post);
        HqRequestSender.send(urlConfig.withSequence("yield"), request, this);
        return true;
    }

    @Override
    public final boolean send(AccountInfo info, Calendar start, Calendar end, boolean forward,
            int pos, int count, String post) {
        this.directFlag = pos;
        this.postString = post;
        return this.query(info, start, end, forward, pos, count, post);
    }
}
