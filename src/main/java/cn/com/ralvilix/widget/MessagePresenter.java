/*
 * Receives notices from an InfoMsgQuery it creates with itself as callback, and shows each one's
 * title and content through the given InteractivePageHost.
 */
package cn.com.ralvilix.widget;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;

public final class MessagePresenter implements InfoMsgQuery.NoticeCallback {
    private InfoMsgQuery model;
    private InteractivePageHost toastPresenter;

    public MessagePresenter(InteractivePageHost toastPresenter) {
        model = new InfoMsgQuery(this);
        this.toastPresenter = toastPresenter;
    }

    @Override
    public final void onInfo(NoticeInfo noticeInfo) {
        // With a null host, notices are dropped.
        if (toastPresenter != null) {
            toastPresenter.showToastWithTitle(noticeInfo.title, noticeInfo.content, 0);
        }
    }
}
