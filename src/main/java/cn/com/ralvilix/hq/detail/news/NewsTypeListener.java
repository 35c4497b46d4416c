package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.hq.detail.DetailPageType;

/** The detail page behind the news tabs: opens a full list of one kind, or refreshes the page. */
public interface NewsTypeListener {
    void onNewsType(DetailPageType type);

    void refresh();
}
