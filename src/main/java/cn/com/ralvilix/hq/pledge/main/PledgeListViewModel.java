/*
 * Drives a paged list of pledge holder records. PledgeStockFetcher loads pages of five and reports
 * back through the PagedListListener callbacks. These pass data, messages, network errors and the
 * end signal to the LiveData fields a view observes.
 */
package cn.com.ralvilix.hq.pledge.main;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderInfo;
import cn.com.ralvilix.hq.pledge.data.PledgeStockFetcher;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class PledgeListViewModel extends BaseViewModel<List<PledgeHolderInfo>> implements PagedListLoader.PagedListListener<PledgeHolderInfo> {
    public MutableLiveData<Boolean> loadingLiveData;
    PledgeStockFetcher fetcher;

    public PledgeListViewModel() {
        this.loadingLiveData = new MutableLiveData<>();
        this.fetcher = new PledgeStockFetcher(this);
        this.fetcher.setPageSize(5);
    }

    @Override
    public final void start() {
        // Items the fetcher already holds are reposted instead of requesting the first page again.
        if (this.fetcher.hasItems()) {
            postData(this.fetcher.getItems());
        } else {
            this.fetcher.loadNext(null);
        }
    }

    @Override
    public final void refresh() {
        // Clears the fetcher before start(), which then either reposts what it still holds or
        // loads the first page.
        this.fetcher.clear();
        start();
    }

    @Override
    public final void onData(ArrayList<PledgeHolderInfo> list) {
        postData(list);
    }

    @Override
    public final void onFailure(String message) {
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onEnd() {
        // onEnd only ever sets TRUE; nothing in this class sets it back to false.
        this.loadingLiveData.setValue(Boolean.TRUE);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.errorLiveData.setValue(errorKind);
    }
}
