/*
 * Runs a PerformanceRequest and republishes its result: five text figures and a ratio map, each in
 * its own LiveData. restartQuery resets the request, sets newShares, then starts it.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.marketdata.indicator.PerformanceRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

/**
 * 市场数据的ViewModel。
 */
public final class MarketDataViewModel extends ViewModel implements PerformanceRequest.PerformanceListener {
    PerformanceRequest dataLoader;
    public MutableLiveData<SimpleArrayMap<String, RatioItem>> chartData = new MutableLiveData<>();
    public MutableLiveData<String> riseCountData = new MutableLiveData<>();
    public MutableLiveData<String> riseRatioData = new MutableLiveData<>();
    public MutableLiveData<String> fallCountData = new MutableLiveData<>();
    public MutableLiveData<String> todayChangeData = new MutableLiveData<>();
    public MutableLiveData<String> yesterdayLimitUpData = new MutableLiveData<>();

    public MarketDataViewModel() {
        super();
        dataLoader = new PerformanceRequest(this);
    }

    public final void restartQuery(boolean newShares){
        dataLoader.clear();
        // newShares is set after clear and before start, so the new run uses it.
        dataLoader.newShares = newShares;
        dataLoader.start(true);
    }

    @Override
    public final void onResult(String riseCount, String riseRatio, String fallCount, String todayChange, String yesterdayLimitUp, SimpleArrayMap<String, RatioItem> mapData) {
        riseCountData.setValue(riseCount);
        riseRatioData.setValue(riseRatio);
        fallCountData.setValue(fallCount);
        todayChangeData.setValue(todayChange);
        yesterdayLimitUpData.setValue(yesterdayLimitUp);
        chartData.setValue(mapData);
    }
}
