/*
 * Requests the limit-up stock list for an account, optionally narrowed to one stock code, using
 * the refresh and send members inherited from StockListTask.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.quantitative.warning2.StockListCallback;
import cn.com.ralvilix.quantitative.warning2.StockListTask;

public final class LimitUpListRequest extends StockListTask {

    public LimitUpListRequest(final StockListCallback callback) {
        super(callback);
    }

    public final void queryLimitUpList(final AccountInfo info, final String stkCode) {
        // Takes a new sequence number, cancels pending work and clears the cancel flag before
        // building the request. The token, for example "limituplist" followed by 7, then names
        // this call.
        final int seq = refreshComponent.nextToken();
        refreshComponent.cancelPending();
        mCancelFlag = false;
        this.token = getToken() + seq;
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=436&";
        this.requestBody = headerId + info.comUrl;
        if (stkCode != null && stkCode.length() > 0) {
            // The stock code is added as "id" only when it is non-empty.
            this.requestBody += "&id=" + stkCode;
        }
        sendRequest();
    }

    @Override
    public final String getToken() {
        return "limituplist";
    }
}
