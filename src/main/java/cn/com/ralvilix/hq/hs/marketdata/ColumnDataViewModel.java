/*
 * Runs a PriceRequest and republishes each result as LiveData: chartData receives the ratio map
 * and listData the rank list.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import cn.com.ralvilix.hq.hs.marketdata.indicator.PriceRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

/**
 * 市场数据的ViewModel。
 */
public final class ColumnDataViewModel extends ViewModel implements PriceRequest.PriceListener {
    PriceRequest queryLoader;

    public MutableLiveData<SimpleArrayMap<String, RatioItem>> chartData = new MutableLiveData<>();
    public MutableLiveData<ArrayList<RankItem>> listData = new MutableLiveData<>();

    public ColumnDataViewModel() {
        super();
        // The request reports back through onResult on this object.
        queryLoader = new PriceRequest(this);
    }

    public final void startQuery(){
        queryLoader.clear();
        queryLoader.start(true);
    }

    @Override
    public final void onResult(ArrayList<RankItem> data, SimpleArrayMap<String, RatioItem> mapData) {
        chartData.setValue(mapData);
        listData.setValue(data);
    }
}
