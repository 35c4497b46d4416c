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
    public MutableLiveData<String> value1 = new MutableLiveData<>();
    public MutableLiveData<String> value2 = new MutableLiveData<>();
    public MutableLiveData<String> value3 = new MutableLiveData<>();
    public MutableLiveData<String> value4 = new MutableLiveData<>();
    public MutableLiveData<String> value5 = new MutableLiveData<>();

    public MarketDataViewModel() {
        super();
        dataLoader = new PerformanceRequest(this);
    }

    /**
     * newShares is set between clear() and start() so the restarted request uses the new value.
     */
    public final void restartQuery(boolean newShares){
        dataLoader.clear();
        dataLoader.newShares = newShares;
        dataLoader.start(true);
    }

    @Override
    public final void onResult(String title1, String title2, String title3, String title4, String title5, SimpleArrayMap<String, RatioItem> mapData) {
        value1.setValue(title1);
        value2.setValue(title2);
        value3.setValue(title3);
        value4.setValue(title4);
        value5.setValue(title5);
        chartData.setValue(mapData);
    }
}
