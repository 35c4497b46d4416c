/*
 * Declares one callback, onDetail, which receives a Notice.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.notice.Notice;

public interface PositionCallbacks {
    interface Callback {
        void onDetail(Notice notice);
    }
}
