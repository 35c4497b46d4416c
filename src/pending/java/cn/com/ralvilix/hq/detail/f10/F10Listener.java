package cn.com.ralvilix.hq.detail.f10;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;

import java.util.List;

/**
 * Callbacks the host activity must implement. F10Fragment.onAttach enforces this. The total comes
 * alongside each loaded news list.
 */
public interface F10Listener {
    void onPageTypeSelected(DetailPageType type);

    void onNewsLoaded(int total, List<DataItem.NewsItem> newsList);

    void onMoreNewsLoaded(int total, List<DataItem.NewsItem> newsList);
}
