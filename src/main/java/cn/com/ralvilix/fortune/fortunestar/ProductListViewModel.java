/*
 * Exposes the results of the product list query as LiveData. queryProductList starts the request,
 * and ProductListQuery calls back into this object. Each callback posts the list, an error message
 * or a network error kind to the matching field for observers.
 */
package cn.com.ralvilix.fortune.fortunestar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.fortune.fortunestar.data.ProductItem;
import cn.com.ralvilix.fortune.fortunestar.data.ProductListQuery;
import cn.com.ralvilix.model.account.AccountInfo;
import com.talvirex.net.ErrorKind;

import java.util.List;

public final class ProductListViewModel extends ViewModel implements ProductListQuery.ProductListListener {
    public MutableLiveData<List<ProductItem>> products = new MutableLiveData<>();
    public MutableLiveData<String> message = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();

    private ProductListQuery productListQuery = new ProductListQuery(this);

    /**
     * Returns false when the login check fails, in which case the query reports the error through
     * its listener. Returns true once the request is sent; the list arrives later through
     * onProductList.
     */
    public boolean queryProductList(AccountInfo accountInfo) {
        if(productListQuery != null)
            return productListQuery.queryProductList(accountInfo);
        return false;
    }

    @Override
    public void onProductList(List<ProductItem> products) {
        // LiveData.setValue must run on the main thread, so these callbacks have to arrive there.
        this.products.setValue(products);
    }

    @Override
    public void onError4(String error) {
        message.setValue(error);
    }

    @Override
    public void onData(ErrorKind errorKind) {
        netError.setValue(errorKind);
    }
}
