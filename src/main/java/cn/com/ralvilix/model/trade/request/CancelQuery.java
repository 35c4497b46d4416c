/*
 * Requests the account's orders in one unpaged call, adding cancancel=1 and count=999 to the
 * session parameters. validateParams sends the request itself and returns true unconditionally,
 * and the reply goes through the inherited record handling.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;

/**
 * 港股通撤单查询的请求封装类
 */

public final class CancelQuery extends cn.com.ralvilix.model.trade.TradeRecordRequest {

    public CancelQuery(cn.com.ralvilix.model.trade.TradeRecordRequest.RecordListener recordListener) {
        super(recordListener);
    }

    @Override
    public final boolean validateParams(AccountInfo accountInfo) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1547&"+accountInfo.comUrl;
        params += "&cancancel=1";
        params += "&count=999";
        EnoRequests.requestUncachedLegacy(responseFilter.withSequence("hks_cancel_Query"), params, this);
        return true;
    }
}
