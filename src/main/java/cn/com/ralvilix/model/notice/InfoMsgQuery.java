/*
 * Sends one notice query for a key. When the first table of the reply holds no error, its fields
 * are copied into a NoticeInfo for the callback. A busy flag, set in queryInfo and cleared by both
 * onData and onError, keeps at most one query outstanding.
 */
package cn.com.ralvilix.model.notice;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

/**
 * 公告信息查询
 */
public final class InfoMsgQuery implements ResponseCallback {
    /**
     * 查询公告信息
     *
     * @param key 公告标识
     */
    public final void queryInfo(final String key) {
        // A call made while a query is outstanding is dropped, not queued, so its key is never
        // sent.
        if (mQuerying) {
            return;
        }
        mQuerying = true;
        HqRequestSender.send("InfoMsg", "tc_mfuncno=1100&tc_sfuncno=60&key=" + key, this);
    }

    @Override
    public final void onData(String src, RecordTable[] records) {
        // The flag is cleared before any check, so an empty or error reply still allows the next
        // query.
        mQuerying = false;
        if (records.length == 0) {
            return;
        }
        final RecordTable rt = records[0];
        if (rt.isError()) {
            return;
        }
        // With no callback the parsed reply is thrown away.
        if (null != callback) {
            final NoticeInfo info = new NoticeInfo();
            info.title = rt.getString("title");
            info.content = rt.getString("content");
            info.buttonTitle = rt.getString("buttontitle");
            info.clickButtonTitle = rt.getString("clickbuttontitle");
            info.clickContent = rt.getString("clickcontent");
            callback.onInfo(info);
        }
    }

    @Override
    public final void onError(String error, ErrorKind kind) {
        mQuerying = false;
    }

    private NoticeCallback callback;
    private boolean mQuerying = false;

    public InfoMsgQuery(NoticeCallback callback) {
        this.callback = callback;
    }

    /**
     * 公告信息返回时的回调接口
     */
    public interface NoticeCallback {
        /**
         * 返回公告内容
         *
         * @param info 公告内容
         */
        void onInfo(NoticeInfo info);
    }
}
