/*
 * Callbacks that the list loader uses to deliver items, an empty result or a failure.
 */
package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.model.hq.detail.AnnouncementItem;

import java.util.ArrayList;

public interface NewsListView {
    void showItems(ArrayList<AnnouncementItem> items);
    void showEmpty();
    void showError();
}
