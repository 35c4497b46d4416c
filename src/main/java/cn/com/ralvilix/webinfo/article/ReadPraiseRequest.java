/*
 * Reports article reads to the server and tracks, in two static sets shared by all instances,
 * which ids have been read or praised. readArticle skips ids already recorded in readIds.
 * handleResult dispatches on the request token, passes the lls and zs columns to the
 * ReadPraiseCallback as read and like counts, and adds the matching id to its set.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import com.talvirex.table.RecordTable;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>功能：</b>上传浏览信息、点赞<br>
 */
public final class ReadPraiseRequest extends ParsedResponseHandler {

    private static final Set<String> readIds = new HashSet<>();
    private static final Set<String> praiseIds = new HashSet<>();

    public static boolean isRead(String id) {
        if (id == null) {
            return false;
        }
        return readIds.contains(id);
    }

    public static boolean isPraised(String id) {
        if (id == null) {
            return false;
        }
        return praiseIds.contains(id);
    }

    private String pendingId;
    /**
     * Set by the caller before a praise response arrives. handleResult adds it to praiseIds.
     */
    public String praiseId;

    public ReadPraiseRequest(ReadPraiseCallback callback) {
        super(callback);
    }

    /**
     * Returns false without sending for a null id or one already recorded as read. A null phoneNum
     * is left out of the query.
     */
    public final boolean readArticle(String id, String phoneNum) {
        if (id == null) {
            return false;
        }

        if (isRead(id)) {
            return false;
        }
        String poststr = "tc_mfuncno=1800&tc_sfuncno=20&os=Android" + PhoneInfo.osVersion;
        poststr += "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        if (phoneNum != null) {
            poststr += "&phone_num=" + phoneNum;
        }
        poststr += "&zid=" + id;
        poststr += "&lls=1";
        poststr += "&zs=0";
        // Stored before sending so handleResult can record which id was read.
        pendingId = id;
        NetRequests.send("info_read", poststr, this);
        return true;
    }


    @Override
    public final void handleResult(String token, RecordTable[] result) {
        RecordTable rt = result[0];
        ReadPraiseCallback cb = (ReadPraiseCallback) listener;
        if (token.equals("info_read")) {
            // The id enters readIds only after a successful response, so a read that failed can be
            // sent again.
            readIds.add(pendingId);
            cb.onRead(rt.getValue("lls").toString(), rt.getValue("zs").toString());
        } else if (token.equals("info_praise")) {
            praiseIds.add(praiseId);
            cb.onPraise(rt.getValue("lls").toString(), rt.getValue("zs").toString());
        } else if (token.equals("info_read_praise_query")) {
            cb.onReadPraiseQuery(rt.getValue("lls").toString(), rt.getValue("zs").toString());
        }


    }

    public interface ReadPraiseCallback extends ParsedResponseListener {
        void onRead(String readCount, String likeCount);

        void onPraise(String readCount, String likeCount);

        void onReadPraiseQuery(String readCount, String likeCount);
    }

}
