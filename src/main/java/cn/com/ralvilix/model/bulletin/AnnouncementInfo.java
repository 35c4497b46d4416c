/*
 * Plain data holder for one announcement: public string fields for its text, attribution,
 * classification, links and date, with no behavior.
 */
package cn.com.ralvilix.model.bulletin;

/**
 * 公告信息
 */
public final class AnnouncementInfo {

    public String title;
    public String summary;
    public String content;
    public String author;
    public String category;
    public String tag;
    public String source;
    public String link;
    public String date;
    public String url;

}
