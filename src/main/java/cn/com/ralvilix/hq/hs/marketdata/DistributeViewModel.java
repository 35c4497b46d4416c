/*
 * Exposes the results of a RateRequest as two LiveData values. startQuery clears the request and
 * starts it again, and its onResult callback publishes the ratio map and the rank list.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import java.util.ArrayList;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RateRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

public final class DistributeViewModel extends androidx.lifecycle.ViewModel implements RateRequest.RateListener {

    public androidx.lifecycle.MutableLiveData<androidx.collection.SimpleArrayMap<String, RatioItem>> mapLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ArrayList<RankItem>> listLiveData = new androidx.lifecycle.MutableLiveData<>();
    RateRequest query = new RateRequest(this);

    public final void startQuery() {
        query.clear();
        query.start(true);
    }

    @Override
    public final void onResult(ArrayList<RankItem> rankItems, androidx.collection.SimpleArrayMap<String, RatioItem> map) {
        // LiveData.setValue notifies observers at once, so the map is set first and an observer of
        // listLiveData already finds the new map. Both calls must run on the main thread.
        mapLiveData.setValue(map);
        listLiveData.setValue(rankItems);
    }
}
