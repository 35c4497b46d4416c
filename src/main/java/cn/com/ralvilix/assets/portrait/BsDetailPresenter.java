/*
 * Builds a buy/sell detail query for one stock and date range and sends it through
 * ProfitNetRequester, with the request object as callback. A successful reply comes back through
 * onSuccess and is posted to observers with BaseViewModel.postData. A failed login check is
 * reported through the request's listener instead of being sent.
 */
package cn.com.ralvilix.assets.portrait;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.assets.profit.BsDetailRequest;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.assets.profit.TradeMatchModels.MatchDetail;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;

public final class BsDetailPresenter extends BaseViewModel<MatchDetail> implements BsDetailRequest.BsDetailListener {

    private BsDetailRequest model = new BsDetailRequest(this);

    /**
     * Returns true only when the request was sent. A null account returns false with no callback
     * at all, while a non-empty login check message is passed to onError before returning false.
     */
    public final boolean queryBsDetail(AccountInfo accountInfo, String code, String mktCode, String beginDate, String endDate) {
        BsDetailRequest model = this.model;
        if (accountInfo == null) {
            return false;
        }
        String error = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (error != null && error.length() > 0) {
            model.listener.onError(error);
            return false;
        }
        // comUrl is spliced in as it stands, so it must already be a ready query fragment. The
        // stock code, dates and market code follow as plain unencoded values.
        String params = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;
        params = params + "&interface=bsdetail";
        params = params + "&begindate=" + beginDate;
        params = params + "&enddate=" + endDate;
        params = params + "&stkcode=" + code;
        ProfitNetRequester.request("profit_bs_detail", params + "&trd_mkt_code=" + mktCode, model);
        return true;
    }

    @Override
    public final void onSuccess(MatchDetail data) {
        postData(data);
    }

}
