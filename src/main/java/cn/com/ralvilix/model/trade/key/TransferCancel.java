/*
 * Requests the list of orders that can be cancelled for an account: today-order function 353
 * filtered by cancancel=1, with a large count. The request goes out uncached under a sequenced
 * token, with this object receiving the reply.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeRecordRequest;

public final class TransferCancel extends TradeRecordRequest {

    public TransferCancel(final RecordListener listener) {
        super( listener);
    }

    /**
     * 开始查询可撤销的委托列表。
     *  @param account 包含登录验证信息的片段。
     *
     */
    @Override
    public final boolean validateParams(final AccountInfo account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=353&" + account.comUrl;
        //追加筛选条件并能撤销的
        params += "&cancancel=1";
        //追加范围，目前撤销暂取全部
        params += "&count=999";
        EnoRequests.requestUncachedLegacy( responseFilter.withSequence("share_transfer_cancel"), params, this);
        // The result only says the request was sent; the check of the parameters and the outcome
        // are not reflected here.
        return true;
    }
}
