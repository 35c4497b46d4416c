/*
 * Loads pledge holder rank items page by page through a PledgeRankLoader and exposes them as
 * LiveData. start() either republishes items the loader already holds or asks for the first page.
 * The loader reports back through the PagedListListener callbacks, which send data to postData,
 * failure text to messageLiveData, network errors to errorLiveData and the end of the list to
 * loadingState.
 */
package cn.com.ralvilix.hq.pledge.detail;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderItem;
import cn.com.ralvilix.hq.pledge.data.PledgeRankLoader;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class PledgeRankViewModel extends BaseViewModel<List<PledgeHolderItem>> implements PagedListLoader.PagedListListener<PledgeHolderItem> {
    PledgeRankLoader dataLoader;
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    public PledgeRankViewModel(String stockCode, String exchangeId) {
        this.dataLoader = new PledgeRankLoader(stockCode, exchangeId, this);
        // Each request asks the loader for five items.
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
        this.dataLoader.clear();
        start();
    }

    @Override
    public final void onEnd() {
        // LiveData.setValue must run on the main thread, so the loader has to call onEnd,
        // onFailure and onNetError there.
        this.loadingState.setValue(true);
    }

    @Override
    public final void onData(ArrayList<PledgeHolderItem> list) {
        postData(list);
    }

    @Override
    public final void onFailure(String message) {
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        this.errorLiveData.setValue(error);
    }
}
