/*
 * Loads a paged list of signed news items and the detail of a single item, and exposes the results
 * through LiveData. fetchList asks the peripheral info loader for a page only while it holds no
 * items and has not finished; otherwise it republishes the cached items through postData. List
 * data goes to postData, failures go to messageLiveData and network errors go to errorLiveData.
 * fetchItem uses a detail loader whose parseItem turns JSON into a SignedNewsItem, which
 * onDetailLoaded publishes on item.
 */
package cn.com.ralvilix.ics;

import java.util.ArrayList;

import org.json.JSONObject;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.ics.notice.NewsDetailLoader;
import cn.com.ralvilix.ics.notice.NoticeListLoader;
import cn.com.ralvilix.ics.notice.PeripheralInfoLoader;
import cn.com.ralvilix.ics.notice.SignedNewsItem;
import cn.com.ralvilix.model.paging.PagedListLoader;

public final class IcsListViewModel extends BaseViewModel<ArrayList<SignedNewsItem>>
        implements NewsDetailLoader.NewsDetailCallback, PagedListLoader.PagedListListener<SignedNewsItem> {

    PeripheralInfoLoader listFetcher = new PeripheralInfoLoader(this);

    private NewsDetailLoader itemFetcher = new NewsDetailLoader(this) {
        @Override
        public NoticeListLoader.ListItem parseItem(JSONObject json) {
            return toSignedNewsItem(json);
        }
    };

    public androidx.lifecycle.MutableLiveData<SignedNewsItem> item = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();

    public final void fetchList(String queryWord, String queryRange, int pagerNo) {
        // Once items are cached or the loader has finished, the query word, range and page number
        // are ignored and the stored list is returned as is.
        if (!listFetcher.hasItems() && !listFetcher.isFinished())
            listFetcher.requestPage(queryWord, queryRange, pagerNo);
        else
            postData(listFetcher.getItems());
    }

    public final void fetchItem(String id, String digest) {
        itemFetcher.requestDetail(id, digest);
    }

    @Override
    public final void onEnd() {
        // loading becomes true when the loader signals its end; it is never reset here.
        loading.setValue(true);
    }

    @Override
    public final void onData(ArrayList<SignedNewsItem> data) {
        postData(data);
    }

    @Override
    public final void onFailure(String message) {
        messageLiveData.setValue(message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        errorLiveData.setValue(error);
    }

    @Override
    public final void onDetailLoaded(Object data) {
        // The cast relies on parseItem above always producing a SignedNewsItem.
        SignedNewsItem item = (SignedNewsItem) data;
        this.item.setValue(item);
    }

    private static SignedNewsItem toSignedNewsItem(JSONObject json) {
        SignedNewsItem item = new SignedNewsItem();
        item.parse(json);
        return item;
    }
}
