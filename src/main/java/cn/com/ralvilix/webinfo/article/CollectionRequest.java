/*
 * Sends collection changes for an article and keeps the server's list of collected ids in the
 * static collectionIds set. Every response replaces that set's contents with the ids from its
 * zlist column, then notifies the CollectionCallback according to the request token. A caller sets
 * articleId before an info_check_collection response is handled, so onChecked can test membership.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import com.talvirex.table.RecordTable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * <b>功能：</b>上传收藏信息<br>
 */
public final class CollectionRequest extends ParsedResponseHandler {

    public String articleId;

    public CollectionRequest(CollectionCallback callback) {
        super(callback);
    }

    /**
     * 添加收藏信息
     */
    public final void addCollection(String phoneNum, String id, String title, String type, String time) {
        String poststr = "tc_mfuncno=1800&tc_sfuncno=21&os=Android" + PhoneInfo.osVersion;
        poststr += "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        poststr += "&phone_num=" + phoneNum;
        poststr += "&zid=" + id;
        try {
            // Only the title is URL-encoded as UTF-8. The other values are appended as given.
            poststr += "&ztitle=" + URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        poststr += "&ztype=" + type;
        poststr += "&ztime=" + time;
        NetRequests.send("info_add_collection", poststr, this);
    }

    @Override
    public final void handleResult(String token, RecordTable[] result) {
        RecordTable rt = result[0];
        String zlist = rt.getString("zlist");
        // Example: a zlist of a|b||c gives the ids a, b and c, because empty parts are skipped
        // below.
        String ids[] = zlist.split("\\|");
        if (collectionIds == null) {
            collectionIds = new HashSet<>();
        } else {
            collectionIds.clear();
        }
        for (String id : ids) {
            if (id != null && id.length() > 0) {
                collectionIds.add(id);
            }
        }


        CollectionCallback cb = (CollectionCallback) listener;
        if (token.equals("info_add_collection")) {
            cb.onAdded();
        } else if (token.equals("info_remove_collection")) {
            cb.onRemoved();
        } else if (token.equals("info_check_collection")) {
            cb.onChecked(collectionIds.contains(articleId));
        }
    }

    /**
     * Shared by all instances and rebuilt on each response.
     */
    public static Set<String> collectionIds;

    public interface CollectionCallback extends ParsedResponseListener {
        void onAdded();

        void onRemoved();

        void onChecked(boolean added);
    }

}
