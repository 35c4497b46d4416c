/*
 * Callback interface that receives a list of DetailRecord items.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.detail.DetailRecord;

import java.util.List;

public interface ItemsListener {
    void onItems(List<DetailRecord> items);
}
