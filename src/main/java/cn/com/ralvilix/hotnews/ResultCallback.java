/*
 * Callback that delivers a list of news items together with a total count and the category they
 * belong to.
 */
package cn.com.ralvilix.hotnews;

import java.util.ArrayList;

import cn.com.ralvilix.trade.data.NewsCategory;
import cn.com.ralvilix.trade.data.NewsItem;

public interface ResultCallback {
    void onResult(ArrayList<NewsItem> markers, int totalCount, NewsCategory type);
}
