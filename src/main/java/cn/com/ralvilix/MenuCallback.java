/*
 * Menu callback that adds selection state and clicks by position to Refreshable.
 */
package cn.com.ralvilix;

import cn.com.ralvilix.common.Refreshable;

public interface MenuCallback extends Refreshable {
    void setSelectedState(boolean selected);

    void onPositionClick(int position);
}
