/*
 * Publishes product search results through LiveData and lets the screen stop the live quote
 * request started by its handler.
 */
package cn.com.ralvilix.search.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvirex.net.ErrorKind;

public final class ProductSearchViewModel extends ViewModel implements ProductSearchHandler.ProductSearchListener {

    public MutableLiveData<SearchProductEntity> products;
    public ProductSearchHandler searchHandler;

    public ProductSearchViewModel() {
        products = new MutableLiveData<>();
        searchHandler = new ProductSearchHandler(this);
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onData(ErrorKind errorKind) {

    }

    /**
     * LiveData.setValue must run on the main thread, for the search result and the later quote
     * callback alike.
     */
    @Override
    public void deliverProducts(SearchProductEntity entity) {
        products.setValue(entity);
    }

    /**
     * The handler holds only its latest quote request, so only that one can be cancelled here.
     */
    public final void cancelRequest() {
        if (searchHandler.quoteRequest != null) {
            searchHandler.quoteRequest.cancel();
        }
    }
}
