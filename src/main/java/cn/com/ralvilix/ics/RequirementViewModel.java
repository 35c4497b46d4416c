/*
 * Serves a market-warning list and single news details. Page requests go to MarketWarnLoader and
 * detail requests go to NewsDetailLoader. List data is posted through BaseViewModel's postData,
 * while the end of paging, a failure message and a network ErrorKind go to finishLiveData,
 * messageLiveData and errorLiveData.
 */
package cn.com.ralvilix.ics;

import java.util.ArrayList;

import org.json.JSONObject;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.ics.notice.MarketWarnLoader;
import cn.com.ralvilix.ics.notice.NewsDetailLoader;
import cn.com.ralvilix.ics.notice.NewsItem;
import cn.com.ralvilix.ics.notice.NoticeListLoader;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.net.ErrorKind;

public final class RequirementViewModel extends BaseViewModel<ArrayList<NewsItem>> implements NewsDetailLoader.NewsDetailCallback, PagedListLoader.PagedListListener<NewsItem> {
    MarketWarnLoader warnLoader = new MarketWarnLoader(this);
    /**
     * parseItem is overridden to build a NewsItem from each JSON object. The cast in
     * onDetailLoaded relies on the detail being this NewsItem.
     */
    private NewsDetailLoader detailLoader = new NewsDetailLoader(this) {
        @Override
        public final NoticeListLoader.ListItem parseItem(JSONObject contentObject) {
            NewsItem result = new NewsItem();
            result.parse(contentObject);
            return result;
        }
    };

    public androidx.lifecycle.MutableLiveData<NewsItem> itemLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<Boolean> finishLiveData = new androidx.lifecycle.MutableLiveData<>();

    @Override
    public final void onDetailLoaded(Object item) {
        NewsItem result = (NewsItem)item;
        itemLiveData.setValue(result);
    }

    public final void requestPage(String market, String classId, int pageIndex) {
        // A request is sent only while the loader holds no items and has not finished. Otherwise
        // the items it already has are posted again, and market, classId and pageIndex are not
        // used.
        if (!warnLoader.hasItems() && !warnLoader.isFinished()) {
            warnLoader.requestPage(market, classId, pageIndex);
        } else {
            postData(warnLoader.getItems());
        }
    }

    public final void requestDetail(String market, String gdid) {
        detailLoader.requestDetail(market, gdid);
    }

    @Override
    public final void onEnd() {
        finishLiveData.setValue(true);
    }

    @Override
    public final void onData(ArrayList<NewsItem> items) {
        postData(items);
    }

    @Override
    public final void onFailure(String msg) {
        messageLiveData.setValue(msg);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        errorLiveData.setValue(kind);
    }
}
