/*
 * Receives a tapped row's page type, its position and the adapter's whole item list.
 */
package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;

import java.util.ArrayList;

public interface OnNewsClickListener {
    void onNewsClick(DetailPageType type, int currentPos, ArrayList<AnnouncementItem> items);
}
