/*
 * Callback invoked with the rights item whose toggle was clicked.
 */
package cn.com.ralvilix.trade.ttl;

import cn.com.ralvilix.model.trade.impl.RightsItem;

public interface RightItemListener {

    void onToggle(RightsItem item);
}
