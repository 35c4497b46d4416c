/*
 * Holds stock search results for observers. A StockSearchHandler created with this model as its
 * callback delivers result lists, which are published through searchResults.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.hq.detail.NGridSearchEntity;
import cn.com.ralvilix.model.hq.detail.StockSearchHandler;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class NGridSearchViewModel extends ViewModel implements StockSearchHandler.SearchCallback {
    public MutableLiveData<ArrayList<NGridSearchEntity>> searchResults = new MutableLiveData<>();
    StockSearchHandler searchLoader = new StockSearchHandler(this);

    @Override
    public final void onResults(ArrayList<NGridSearchEntity> results) {
        // setValue publishes synchronously, so onResults must arrive on the main thread; the two
        // error callbacks leave the last results in place.
        this.searchResults.setValue(results);
    }

    @Override
    public final void onErrorMessage(String message) {
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
    }
}
