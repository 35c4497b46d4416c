package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.NewsRequest;
import cn.com.ralvilix.model.hq.detail.NewsType;

import com.talvirex.net.ErrorKind;

/**
 * The news or announcement list of one stock (NewsListFragment's presenter): loads a page through
 * NewsRequest and hands the items, an empty list or an error to the list view.
 */
final class NewsDataLoader implements BaseDetailRequest.RequestListener {
    private final String stock;
    private final NewsRequest request;
    NewsListView callback;

    NewsDataLoader(String stock, NewsType type) {
        this.stock = stock;
        this.request = new NewsRequest(type, this);
    }

    /** count 0 asks for the whole list. */
    void load(int count) {
        request.requestPage(stock, count);
    }

    @Override
    public void onDone() {
        if (callback == null) return;
        if (request.items == null || request.items.isEmpty()) {
            callback.showEmpty();
        } else {
            callback.showItems(request.items);
        }
    }

    @Override
    public void onResponse(ErrorKind error) {
        if (callback != null) callback.showError();
    }

    @Override
    public void onError(String msg) {
        if (callback != null) callback.showError();
    }
}
