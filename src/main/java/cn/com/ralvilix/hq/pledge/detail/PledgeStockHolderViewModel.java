/*
 * Exposes pledge holder records fetched by a PledgeStockHolderLoader, five per page, as LiveData.
 * start() either republishes what the loader already holds or requests the next page, and
 * refresh() clears the loader and then takes that same path. The loader callbacks feed postData,
 * messageLiveData, errorLiveData and loadingState.
 */
package cn.com.ralvilix.hq.pledge.detail;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderInfo;
import cn.com.ralvilix.hq.pledge.data.PledgeStockHolderLoader;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class PledgeStockHolderViewModel extends BaseViewModel<List<PledgeHolderInfo>> implements PagedListLoader.PagedListListener<PledgeHolderInfo> {
    PledgeStockHolderLoader dataLoader;
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    public PledgeStockHolderViewModel(String stockCode, String exchangeId) {
        this.dataLoader = new PledgeStockHolderLoader(stockCode, exchangeId, this);
        this.dataLoader.setPageSize(5);
    }

    @Override
    public final void start() {
        if (this.dataLoader.hasItems()) {
            postData(this.dataLoader.getItems());
        } else {
            this.dataLoader.loadNext(null);
        }
    }

    @Override
    public final void refresh() {
        // Clearing runs before start(), so the reuse check in start() sees the loader as it is
        // after the clear.
        this.dataLoader.clear();
        start();
    }

    @Override
    public final void onEnd() {
        this.loadingState.setValue(true);
    }

    @Override
    public final void onData(ArrayList<PledgeHolderInfo> list) {
        postData(list);
    }

    @Override
    public final void onFailure(String message) {
        // LiveData.setValue requires the main thread; a callback that arrives on another thread
        // would throw here.
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        this.errorLiveData.setValue(error);
    }
}
