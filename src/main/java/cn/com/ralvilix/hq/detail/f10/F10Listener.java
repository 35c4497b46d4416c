package cn.com.ralvilix.hq.detail.f10;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;

import java.util.List;

/**
 * Callbacks the host activity must implement. F10Fragment.onAttach enforces this. A news or notice
 * row opens its list at the clicked position.
 */
public interface F10Listener {
    void openPageForType(DetailPageType type);

    void openNewsDetail(int pos, List<DataItem.NewsItem> newsList);

    void openNoticeDetail(int pos, List<DataItem.NewsItem> newsList);
}
