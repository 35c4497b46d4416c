/*
 * Runs one TrendRequest and publishes each update from it on resultMap. startQuery clears the
 * request and starts it. refresh clears and cancels the request and does not start it again.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.TrendRequest;

public final class RateViewModel extends ViewModel implements TrendRequest.Callback  {
    private TrendRequest request;
    public MutableLiveData<SimpleArrayMap<String, RatioItem>> resultMap = new MutableLiveData<>();

    public RateViewModel() {
        request = new TrendRequest(this);
    }

    public final void startQuery() {
        request.clear();
        request.start(true);
    }

    /**
     * Even with this name, nothing is reloaded here: the request is cleared and cancelled, and
     * only a later startQuery fetches data again.
     */
    public final void refresh() {
        request.clear();
        request.cancel();
    }

    @Override
    public final void onUpdate(SimpleArrayMap<String, RatioItem> indicatorMap) {
        // Each update replaces the previous map value; maps are not merged here.
        resultMap.setValue(indicatorMap);
    }

}
