package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.NewsRequest;

import com.talvirex.net.ErrorKind;

/**
 * FullNewsFragment's presenter: loads one news, announcement or research text by its id through
 * NewsRequest (key "<prefix>_<id>") and hands the text or the error to the page.
 */
final class NewsPresenter implements NewsContentLoader, BaseDetailRequest.RequestListener {
    private final FullNewsView view;
    private final NewsRequest request;

    NewsPresenter(FullNewsView view, DetailPageType type) {
        this.view = view;
        this.request = new NewsRequest(type.newsType, this);
    }

    @Override
    public void load(String newsId) {
        request.request(request.type.keyPrefix + '_' + newsId, null);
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
