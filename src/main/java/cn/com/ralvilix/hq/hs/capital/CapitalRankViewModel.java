/*
 * Feeds the ranked capital list: the request is built with this model as its listener, and each
 * loaded list is published unchanged through itemsLiveData.
 */
package cn.com.ralvilix.hq.hs.capital;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.capital.request.CapitalListItem;
import cn.com.ralvilix.hq.hs.capital.request.CapitalListRequest;

import java.util.ArrayList;

public final class CapitalRankViewModel extends ViewModel implements CapitalListRequest.ListListener {
    CapitalListRequest loader;
    public MutableLiveData<ArrayList<CapitalListItem>> itemsLiveData = new MutableLiveData<>();

    public CapitalRankViewModel() {
        loader = new CapitalListRequest(this);
    }

    @Override
    public final void onListLoaded(ArrayList<CapitalListItem> list) {
        // LiveData.setValue must run on the main thread, so the request is expected to call back
        // there.
        itemsLiveData.setValue(list);
    }
}
