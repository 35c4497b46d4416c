/*
 * Builds an appointment-detail lookup from the account's connection string and a "poststr" value
 * taken from the caller's column list. It then sends the lookup as an uncached request, with this
 * object receiving the reply.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback.ResultListener;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

import java.util.ArrayList;

/**
 * 预约明细查询
 */
public final class AppointmentDetailRequest extends TradeRequestBase {

    public AppointmentDetailRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    public boolean onExecute(AccountInfo accInfo, ArrayList<ColumnInfo> mParams) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1726&" + accInfo.comUrl;

        // The value is looked up by name in mParams and concatenated as returned, so
        // requestdetail=1 always follows it.
        String poststr = findFieldValue(mParams, "poststr");

        params = params + "&poststr=" + poststr + "&requestdetail=1";

        EnoRequests.requestUncached(urlConfig.withSequence("jzlappointmentdetail"), params, this);
        return true;
    }
}
