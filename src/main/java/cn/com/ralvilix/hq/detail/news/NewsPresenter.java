package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.NewsRequest;

import com.talvirex.net.ErrorKind;

/**
 * Loads the body of one news, announcement or research item of a page type: the detail key is the
 * type's key prefix and the item id ("ggxw_<pid>"); the text goes to the view.
 */
public final class NewsPresenter implements NewsContentLoader, BaseDetailRequest.RequestListener {
    private final FullNewsView view;
    private final NewsRequest request;

    public NewsPresenter(FullNewsView view, DetailPageType type) {
        this.view = view;
        this.request = new NewsRequest(type.newsType, this);
    }

    @Override
    public void load(String newsId) {
        request.request(request.type.keyPrefix + "_" + newsId, null);
    }

    @Override
    public void onDone() {
        view.showDetail(request.content);
    }

    @Override
    public void onResponse(ErrorKind error) {
        view.showNetError(error);
    }

    @Override
    public void onError(String msg) {
        view.showError(msg);
    }
}
