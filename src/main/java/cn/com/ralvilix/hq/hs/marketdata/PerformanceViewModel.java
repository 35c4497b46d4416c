/*
 * Runs one LimitStatRequest and publishes its results as three LiveData values. startQuery clears
 * the request and then starts it. The request reports through onLimitStat, which splits the result
 * into two text values and a map of RatioItem by key for observers.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.hq.hs.marketdata.indicator.LimitStatRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

public final class PerformanceViewModel extends ViewModel implements LimitStatRequest.Callback {
    public PerformanceViewModel() {
        request = new LimitStatRequest(this);
    }
    LimitStatRequest request;
    public MutableLiveData<SimpleArrayMap<String, RatioItem>> resultMap = new MutableLiveData<>();

    public MutableLiveData<String> firstValue = new MutableLiveData<>();
    public MutableLiveData<String> secondValue = new MutableLiveData<>();

    public final void startQuery() {
        // clear() is always called before start(true), so every query begins from a cleared
        // request.
        request.clear();
        request.start(true);
    }

    @Override
    public final void onLimitStat(String jrsz, String jrszb, SimpleArrayMap<String, RatioItem> indicatorMap) {
        // The values are posted in this order, so an observer of resultMap already finds the new
        // firstValue and secondValue when it runs.
        firstValue.setValue(jrsz);
        secondValue.setValue(jrszb);
        resultMap.setValue(indicatorMap);
    }
}
