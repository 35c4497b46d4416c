/*
 * Callback through which a rights row reports that its toggle was clicked.
 */
package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.trade.query.RightsInfo;

public interface OpenToggleListener {
    /** 开关被切换 */
    void onOpenToggle(RightsInfo rightsInfo);
}
