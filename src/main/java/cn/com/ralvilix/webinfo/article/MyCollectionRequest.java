/*
 * Loads the user's collected articles page by page through NetRequests and maps each record to an
 * Article.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

/**
 * <b>功能：</b>我的收藏<br>
 */
public final class MyCollectionRequest extends PagedListLoader {

    public MyCollectionRequest(PagedListListener listener) {
        super(listener);
    }

    @Override
    public final String getToken() {
        return "my_collection";
    }

    @Override
    public final boolean loadPage(String params, int startIndex, int count) {
        String poststr = "tc_mfuncno=1800&tc_sfuncno=23&os=Android" + PhoneInfo.osVersion;
        poststr += "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        // params is appended after the fixed function, os and soft_name values.
        poststr += "&" + params;
        NetRequests.send(requestGuard.withSequence(getToken()), poststr, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable record) {
        // Only id, title, type and time are filled, from the z-prefixed columns. picUrl and url
        // stay null.
        Article item = new Article();
        item.id = record.getString("zid");
        item.title = record.getString("ztitle");
        item.type = record.getString("ztype");
        item.time = record.getString("ztime");

        return item;
    }

}
