/*
 * Fetches a notice by number when a view is clicked and shows its content in a confirm dialog.
 * bindClick installs a throttled listener that starts an InfoMsgQuery. The query reports back
 * through onInfo, which opens the dialog on the fragment's page host only when the content is
 * non-empty.
 */
package cn.com.ralvilix.hq.widget;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 提示弹窗控制器
 */
public final class TipDialogController implements InfoMsgQuery.NoticeCallback{
    private InteractivePageHost pageHost;
    /**
     * Created once with this controller as its callback, so every query's result arrives in
     * onInfo.
     */
    InfoMsgQuery infoQuery;

    public TipDialogController(Fragment fragment) {
        pageHost = Interactives.forFragment(fragment);
        infoQuery = new InfoMsgQuery(this);
    }

    /**
     * numberStr is captured by the listener and sent unchanged on each click.
     */
    public final void bindClick(View view, String numberStr) {
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                infoQuery.queryInfo(numberStr);
            }
        });
    }

    @Override
    public final void onInfo(NoticeInfo notice) {
        if (notice.content != null && notice.content.length() > 0) {
            // 展示一个弹窗
            pageHost.showConfirmCode("", notice.content, "我知道了", 0);
        }
    }
}
