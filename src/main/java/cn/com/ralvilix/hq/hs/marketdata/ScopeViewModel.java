/*
 * Runs a ZdScopeRequest and republishes what its callback delivers: a SparseArray of FieldInfo and
 * a list of RankItem, each in its own LiveData. startQuery starts the request without clearing it
 * first, unlike the other view models here.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.util.SparseArray;

import java.util.ArrayList;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.ZdScopeRequest;
import cn.com.ralvilix.model.hq.FieldInfo;

public final class ScopeViewModel extends androidx.lifecycle.ViewModel implements ZdScopeRequest.Callback {
    public androidx.lifecycle.MutableLiveData<SparseArray<FieldInfo>> sparseMapLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ArrayList<RankItem>> listLiveData = new androidx.lifecycle.MutableLiveData<>();
    public ZdScopeRequest query = new ZdScopeRequest(this);

    public final void startQuery() {
        query.start(true);
    }

    @Override
    public final void onDataReady(SparseArray<FieldInfo> sparseArray, ArrayList<RankItem> rankItems) {
        // The sparse array is set before the list, so observers of listLiveData, which run inside
        // setValue, already see the new array.
        sparseMapLiveData.setValue(sparseArray);
        listLiveData.setValue(rankItems);
    }
}
