/*
 * Exposes fund-home results to observers through MutableLiveData fields: searchFunds forwards a
 * key to the owned FundHomeRequest, which parses responses and calls back into this object as its
 * listener. Each callback writes one or two LiveData values, so observers see categories, list
 * plus count, banner, error text and a converted status independently.
 */
package cn.com.ralvilix.talent.fund;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.talent.fund.data.FundHomeData;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundBanner;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundCategory;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundSummary;
import cn.com.ralvilix.talent.fund.data.FundHomeRequest;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

import java.util.List;

public final class FundHomeViewModel extends ViewModel implements FundHomeRequest.FundHomeListener {

    /**
     * Field initializers run in order, so this request is built with this before the LiveData
     * fields below exist; a callback during construction would find them null.
     */
    FundHomeRequest request = new FundHomeRequest(this);

    public void searchFunds(String key) {
        request.requestSearch(key);
    }

    @Override
    public void onCategories(List<FundCategory> list) {
        categories.setValue(list);
    }

    @Override
    public void onFundList(List<FundSummary> list, String count) {
        // List and count are set one after another, so an observer of fundItems may run before
        // totalCount changes.
        fundItems.setValue(list);
        totalCount.setValue(count);
    }

    @Override
    public void onBanner(FundHomeData.FundBanner data) {
        banner.setValue(data);
    }

    @Override
    public void onError4(String text) {
        message.setValue(text);
    }

    @Override
    public void onData(ErrorKind amount) {
        this.amount.setValue(StringUtil2.toMessage(amount));
    }

    MutableLiveData<String> amount = new MutableLiveData<>();
    MutableLiveData<String> message = new MutableLiveData<>(); //消息

    MutableLiveData<List<FundCategory>> categories = new MutableLiveData<>(); //分类
    MutableLiveData<List<FundSummary>> fundItems = new MutableLiveData<>(); //列表
    MutableLiveData<String> totalCount = new MutableLiveData<>();

    MutableLiveData<FundBanner> banner = new MutableLiveData<>(); //Banner
}
