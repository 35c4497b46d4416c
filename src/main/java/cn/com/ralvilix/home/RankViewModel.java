/*
 * Supplies hot-news items through HotNewsPresenter. startQuery reuses news the presenter already
 * holds or requests it, and showNews publishes the list. loadingState becomes true when the
 * presenter calls onMoreAvailable, and nothing here sets it back to false.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.HotNewsPresenter;
import cn.com.ralvilix.home.data.InfoItem;

import java.util.List;

public final class RankViewModel extends BaseViewModel<List<InfoItem>> implements HotNewsPresenter.HotNewsView {
    androidx.lifecycle.MutableLiveData<Boolean> loadingState = new androidx.lifecycle.MutableLiveData();
    HotNewsPresenter loader;

    public RankViewModel() {
        super();
        loader = new HotNewsPresenter(this);
    }

    public final void startQuery() {
        if (!loader.hasNews()) {
            loader.requestHotNews();
        } else {
            result.setValue(loader.newsList);
        }
    }


    @Override
    public final void showNews(List<InfoItem> news) {
        postResult(news);
    }

    @Override
    public final void onMoreAvailable() {
        loadingState.setValue(true);
    }
}
