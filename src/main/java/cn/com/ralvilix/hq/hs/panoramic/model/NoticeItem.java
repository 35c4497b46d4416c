/*
 * Holds one news or announcement row for the panoramic page. Stock code, market and name go into
 * the inherited quote field map, while the notice's text, link, tag and paging values sit in plain
 * fields.
 */
package cn.com.ralvilix.hq.hs.panoramic.model;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

import org.json.JSONObject;

/**
 * 沪深全景页 新闻公告item
 */
public final class NoticeItem extends QuoteItem2 {

    //传入下次请求url地址
    public String postString;
    //标签url_暗
    public String tagUrlDark;
    //标签url_亮
    public String tagUrlLight;
    //标签名称
    public String tagName;
    //标签类型
    public String tagType;
    //查询key
    public String queryKey;
    public String publishDate;
    public String pid;
    public String title;
    public String url;

    final void parse(final JSONObject data) {
        // Each parse replaces any earlier map with a fresh one. Every key read with optString
        // yields an empty string, never null, when missing.
        fields = new EnumMap<>(QuoteField.class);
        fields.put(QuoteField.CODE, data.optString("stkcode"));
        fields.put(QuoteField.EXCHID, data.optString("market"));
        fields.put(QuoteField.NAME, data.optString("stkname"));
        pid = data.optString("pid");
        publishDate = data.optString("publishdate");
        title = data.optString("title");
        url = data.optString("url");
        // NoticeListLoader sends this back as poststr to fetch the page after this item.
        postString = data.optString("poststr");
        tagName = data.optString("tag_name");
        tagUrlDark = data.optString("tag_url_dark");
        tagUrlLight = data.optString("tag_url_light");
        tagType = data.optString("tag_type");
        queryKey = data.optString("qrykey");
    }
}
