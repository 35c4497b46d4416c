/*
 * Collects the settings for one shared PagedDataRequest and turns that request's page results into
 * LiveData for the UI. The setters only change the request object: sort key, fields, sort order,
 * page range and offset. Each setter must therefore run before startQuery, which starts the
 * request with that state. The request reports back through onPageLoaded, which wraps the total
 * count and the rows in a MarketDataSnapshot and posts it on resultLive.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.EnumMap;

import cn.com.ralvilix.hq.hs.marketdata.indicator.PagedDataRequest;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public class BaseRankViewModel extends ViewModel implements PagedDataRequest.Callback {

    public BaseRankViewModel() {
        // The request is built here with this view model as its callback, so every page result
        // comes back to onPageLoaded below.
        request = new PagedDataRequest(this);
    }
    PagedDataRequest request;
    public MutableLiveData<MarketDataSnapshot> resultLive = new MutableLiveData<>();

    public final void setSortField(String key) {
        request.key = key;
    }

    public final void queryMarkets(QuoteField[] fields) {
        request.addFields(fields);
    }

    public final void queryMarketOrder(QuoteField field, SortDirection direction) {
        request.setSort(field, direction);
    }

    public final void loadPage(int pageSize, int pageIndex) {
        request.setPageRange(pageSize, pageIndex);
    }

    public final void resetOffset() {
        // Sets the offset back to zero without starting anything; call startQuery afterwards to
        // load from the start again.
        request.setOffset(0);
    }

    public final void startQuery() {
        request.start(true);
    }

    @Override
    public final void onPageLoaded(int total, int offset, SparseArray<EnumMap<QuoteField, Object>> dataMap) {
        MarketDataSnapshot snapshot = new MarketDataSnapshot();
        snapshot.itemCount = total;
        snapshot.dataMap = dataMap;
        resultLive.setValue(snapshot);
    }
}
