/*
 * Holds pledge distribution rows in an AndroidX ViewModel. start fetches through
 * PledgeComposeFetcher only when no rows are cached. The fetcher's callbacks publish rows,
 * parse-error titles and network error kinds through three LiveData. Those callbacks use setValue,
 * so they must run on the main thread.
 */
package cn.com.ralvilix.hq.pledge.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.pledge.data.PledgeComposeFetcher;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class PledgeViewModel extends ViewModel implements PledgeComposeFetcher.PledgeComposeCallback {
    public MutableLiveData<ArrayList<PledgeDistriItem>> rankLiveData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    private PledgeComposeFetcher loader;
    ArrayList<PledgeDistriItem> items;
    public PledgeViewModel(){
        loader = new PledgeComposeFetcher(this);
    }

    public final void start() {
        if (items == null || items.size() == 0)
            loader.fetch();
    }

    @Override
    public final void onLoaded(ArrayList<PledgeDistriItem> rankItems) {
        // Caching the rows makes later start() calls skip the fetch.
        items = rankItems;
        rankLiveData.setValue(rankItems);
    }

    @Override
    public final void onParseError(String title) {
        titleLiveData.setValue(title);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        errorLiveData.setValue(kind);
    }
}
