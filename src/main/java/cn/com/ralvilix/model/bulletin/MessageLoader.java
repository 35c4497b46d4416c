/*
 * Fetches the full content of a restricted push notice and reports the outcome through
 * MessageListener. load() succeeds at once for notices that are not restricted. For restricted
 * ones it sends a request tagged with the notice id. onResult reads that id back out of the
 * request tag and updates the stored message. Outcomes are checked in this order: network error,
 * parse error, server error, success.
 */
package cn.com.ralvilix.model.bulletin;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.notice.NoticeConfig;

/**
 * 消息加载器
 */
public final class MessageLoader implements ResultCallback {

    private final MessageListener listener;
    private final PushNotice notice;

    public MessageLoader(PushNotice notice, MessageListener listener) {
        this.notice = notice;
        this.listener = listener;
    }

    public final void load() {

        // Notices that are not restricted need no network call, so success is reported at once.
        if (!notice.restricted) {
            notifyDone();
            return;
        }

        String noticeTitle = NoticeConfig.noticeTitle;
        String softName = NoticeConfig.DEFAULT_VALUE;
        String request = "tc_mfuncno=1500&tc_sfuncno=6&soft_name=" +
           softName + "&soft_version=" + noticeTitle +
           "&pt=" + notice.board + "&pd=" + notice.id;

        // The request tag is the fixed prefix plus the notice id, and onResult strips that prefix
        // to recover the id.
        MessageRequest.postRequest("MessageContent_" + notice.id, request, this);
    }

    @Override
    public final void onResult(String requestId, byte[] result, ErrorKind err) {
        if (listener == null) {
            return;
        }
        if (err != null) {
            listener.onNetError(err);
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(result);
        } catch  (Exception exc) {
            listener.onParseError("结果解析错误");
            return;
        }
        if (table.isError()) {
            listener.onParseError(table.getFirstString());
            return;
        }

        // The id comes from the request tag rather than from the notice field, and the message is
        // looked up again through MessageManager.
        String pushId = requestId.substring("MessageContent_".length());

        // If the table has no rows, the stored message is left unchanged, but success is still
        // reported.
        if (table.rowCount != 0) {
            PushNotice sysNotice = MessageManager.findMessageById(pushId);
            if (sysNotice != null) {
                sysNotice.content = table.getString("content");
                sysNotice.restricted = false;
                // Content is set and the restriction cleared before the message is passed to
                // deleteMessage.
                MessageManager.deleteMessage(sysNotice);
            }
        }

        notifyDone();
    }

    private void notifyDone() {
        if (listener != null) {
            listener.onSuccess();
        }
    }


    public interface MessageListener {
        void onSuccess();
        void onNetError(ErrorKind err);
        void onParseError(String err);
    }
}
