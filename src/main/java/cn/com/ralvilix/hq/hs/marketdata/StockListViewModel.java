/*
 * Publishes the results of a ChangeRangeRequest in the same way as DistributeViewModel. startQuery
 * clears the request and starts it again, and onRankUpdate publishes the ratio map and the rank
 * list.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import java.util.ArrayList;

import cn.com.ralvilix.hq.hs.marketdata.indicator.ChangeRangeRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

public final class StockListViewModel extends androidx.lifecycle.ViewModel implements ChangeRangeRequest.Callback {

    public androidx.lifecycle.MutableLiveData<androidx.collection.SimpleArrayMap<String, RatioItem>> mapLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ArrayList<RankItem>> listLiveData = new androidx.lifecycle.MutableLiveData<>();
    ChangeRangeRequest query = new ChangeRangeRequest(this);

    public final void startQuery() {
        query.clear();
        query.start(true);
    }

    @Override
    public final void onRankUpdate(ArrayList<RankItem> rankItems, androidx.collection.SimpleArrayMap<String, RatioItem> map) {
        // Map first, then list: observers of listLiveData run inside setValue and already see the
        // new map. Both calls must be on the main thread.
        mapLiveData.setValue(map);
        listLiveData.setValue(rankItems);
    }
}
