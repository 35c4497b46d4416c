/*
 * Loads home-page information pages through HqRequestSender and maps each record to an Article,
 * including picture and link url.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

/**
 * <b>功能：</b>首页信息数据加载<br>
 */
public final class HomeInfoRequest extends PagedListLoader {

    public HomeInfoRequest(PagedListListener listener) {
        super(listener);
    }

    @Override
    public final String getToken() {
        return "home_info";
    }

    @Override
    public final boolean loadPage(String params, int startIndex, int count) {
        // The request is the fixed function prefix followed by the caller's params. Returning true
        // reports the request as sent.
        String poststr = "tc_mfuncno=1500&tc_sfuncno=1&" + params;
        HqRequestSender.send(requestGuard.withSequence(getToken()), poststr, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable record) {
        Article item = new Article();
        // Maps zid to id and publishdate to time.
        item.id = record.getString("zid");
        item.title = record.getString("title");
        item.time = record.getString("publishdate");
        item.picUrl = record.getString("pic_url");
        item.type = record.getString("type");
        item.url = record.getString("url");

        return item;
    }
}
