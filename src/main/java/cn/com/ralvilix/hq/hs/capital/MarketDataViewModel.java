/*
 * Loads the distribution buckets for a key and publishes them through itemsLiveData. It keeps the
 * last list so that keys other than the market value one are not requested again.
 */
package cn.com.ralvilix.hq.hs.capital;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.capital.request.CapitalScopeRequest;
import cn.com.ralvilix.hq.hs.capital.request.SzfbChecker;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;

import java.util.ArrayList;

public final class MarketDataViewModel extends ViewModel implements CapitalScopeRequest.ScopeListener {
    CapitalScopeRequest loader;
    public MutableLiveData<ArrayList<RankItem>> itemsLiveData = new MutableLiveData<>();
    ArrayList<RankItem> items;

    public MarketDataViewModel() {
        loader = new CapitalScopeRequest(this);
    }

    public final void load(String key) {
        // Other keys are loaded only once while data is present
        if (SzfbChecker.isSzfb(key) || items == null || items.size() == 0) {
            // The key is set on the loader before start, and start is told separately whether it
            // is the market value key.
            loader.key = key;
            loader.start(SzfbChecker.isSzfb(key));
        }
    }

    @Override
    public final void onScopeLoaded(ArrayList<RankItem> list) {
        // Cached here so that later load calls can skip non-market-value keys; once any non-empty
        // list is held, those keys trigger no request.
        items = list;
        itemsLiveData.setValue(list);
    }
}
