/*
 * Exposes fund search results as LiveData: the view model is its own handler's listener, and each
 * delivered entity replaces the products value.
 */
package cn.com.ralvilix.search.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvirex.net.ErrorKind;

public final class FundSearchViewModel extends ViewModel implements FundSearchHandler.FundSearchListener {

    public MutableLiveData<SearchProductEntity> products;
    public FundSearchHandler fundHandler;
    public FundSearchViewModel() {
        products = new MutableLiveData<>();
        fundHandler = new FundSearchHandler(this);
    }

    /**
     * Failure callbacks leave products untouched, so observers only hear about successful results.
     */
    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onData(ErrorKind errorKind) {

    }

    @Override
    public void deliverFunds(SearchProductEntity entity) {
        products.setValue(entity);
    }
}
