/*
 * Loads ranked distribution groups, a map from string key to PledgeDistriItem lists, through
 * IncreaseRankLoader. Results and errors are published via LiveData. load requests data only when
 * the cache is empty, and onLoaded caches and publishes the same map.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.hs.finance.model.IncreaseRankLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class FinanceStatViewModel extends ViewModel implements IncreaseRankLoader.IncreaseRankCallback{
    public MutableLiveData<HashMap<String, ArrayList<PledgeDistriItem>>> reportsLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private IncreaseRankLoader repository = new IncreaseRankLoader(this);
    private HashMap<String, ArrayList<PledgeDistriItem>> reports;

    /**
     * An empty func sends nothing. With clearPending the cache is emptied first, forcing a
     * request; otherwise a non-empty cache suppresses the request even for a different func.
     */
    public final void load(String func, boolean clearPending) {
        if (TextUtils.isEmpty(func)) {
            return;
        }
        if (clearPending && reports != null) {
            // This is the same map last set on reportsLiveData, so observers holding it see it
            // emptied too.
            reports.clear();
        }
        if (reports == null || reports.size() == 0) {
            repository.requestRankIncrease(func);
        }
    }

    @Override
    public final void onLoaded(HashMap<String, ArrayList<PledgeDistriItem>> result) {
        reports = result;
        reportsLiveData.setValue(result);
    }

    @Override
    public final void onFailure(String msg) {
        // Uses setValue, so like onLoaded it must run on the main thread.
        errorLiveData.setValue(msg);
    }
}
