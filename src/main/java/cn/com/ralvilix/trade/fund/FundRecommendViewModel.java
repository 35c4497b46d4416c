/*
 * Holds the state behind one recommendation card and receives the callbacks of
 * FundRecommendRequest and InfoMsgQuery. onRecommendCodesLoaded stores the channel code and
 * requests the first page, and onRecommendDataLoaded gathers pages into productList and publishes
 * them with the "more" flag. onInfo publishes the tip text. The fragment reads and resets
 * channelCode and productList directly.
 */
package cn.com.ralvilix.trade.fund;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.trade.format.LoginSession;
import cn.com.ralvilix.trade.fund.recommend.FundRecommendItem;
import cn.com.ralvilix.trade.fund.recommend.FundRecommendRequest;
import cn.com.ralvilix.trade.fund.recommend.RecommendType;

import java.util.List;

public final class FundRecommendViewModel extends BaseViewModel<List<FundRecommendItem>> implements InfoMsgQuery.NoticeCallback, FundRecommendRequest.RecommendCallback {

    RecommendType productType;
    LoginType loginType;
    FundRecommendRequest repository;
    public MutableLiveData<Boolean> moreVisibleLiveData = new MutableLiveData<>();
    public MutableLiveData<String> tipLiveData = new MutableLiveData<>();
    String channelCode;
    InfoMsgQuery tracker;
    List<FundRecommendItem> productList;

    public FundRecommendViewModel(LoginType loginType, RecommendType type) {
        this.loginType = loginType;
        repository = new FundRecommendRequest(this);
        productType = type;

        // The tracker reports its answer through onInfo.
        tracker = new InfoMsgQuery(this);
    }

    @Override
    public final void onRecommendCodesLoaded(String startCode) {
        channelCode = startCode;
        // Uses the same lookup order as the fragment: the account for the login type first, then
        // the login session; if the session lacks either id, no data request is made.
        AccountInfo info = AccountManager.getPage(loginType);
        if (info != null) {
            repository.requestRecommendData(info.custId, info.orgId, productType, channelCode, null);
        } else {
            Pair<String, String> pair = LoginSession.getCurrentAccount();
            if (pair.first != null && pair.second != null) {
                repository.requestRecommendData(pair.first, pair.second, productType, channelCode, null);
            }
        }
    }

    @Override
    public final void onRecommendDataLoaded(List<FundRecommendItem> items, boolean nextFlag) {
        // The first page becomes the list itself and later pages are appended to it, so pages of
        // 10 and 10 give one list of 20.
        if (productList != null) {
            productList.addAll(items);
        } else {
            productList = items;
        }

        postData(productList);
        // LiveData.setValue must run on the main thread, so these callbacks have to arrive there.
        moreVisibleLiveData.setValue(nextFlag);
    }

    @Override
    public final void onInfo(NoticeInfo info) {
        tipLiveData.setValue(info.content);
    }
}
