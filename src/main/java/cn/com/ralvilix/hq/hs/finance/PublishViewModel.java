/*
 * Requests the stock list through a PublishListLoader. refresh starts the request, and the
 * loader's three callbacks put a failure message, a network error kind or the loaded list into
 * separate LiveData for a screen to observe.
 */
package cn.com.ralvilix.hq.hs.finance;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.hq.hs.finance.model.PublishListLoader;
import cn.com.ralvilix.hq.hs.finance.model.PublishStockList;

public final class PublishViewModel extends androidx.lifecycle.ViewModel implements PublishListLoader.PublishListCallback {

    private PublishListLoader loader = new PublishListLoader(this);

    public androidx.lifecycle.MutableLiveData<String> messageData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> errorData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<PublishStockList> publishData = new androidx.lifecycle.MutableLiveData<>();

    public final void refresh() {
        // Passes no stock code, unlike ReportViewModel.loadStock, which passes one.
        loader.requestPublishList(null);
    }

    @Override
    public final void onFailure(final String message) {
        messageData.setValue(message);
    }

    @Override
    public final void onNetError(final ErrorKind error) {
        errorData.setValue(error);
    }

    @Override
    public final void onLoaded(PublishStockList list) {
        publishData.setValue(list);
    }
}
