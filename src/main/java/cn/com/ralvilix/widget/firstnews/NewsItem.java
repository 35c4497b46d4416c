/*
 * A plain record for one news entry, filled from a response row by NewsLoader.
 */
package cn.com.ralvilix.widget.firstnews;

public final class NewsItem {
    public String publishDate;
    public String title;
    public String headline;
    public String url = null;
    public String pid;
    public String type;
    public String content;
    public String barTitle = null;

    /**
     * Both url and barTitle must be non-null and non-empty; otherwise the adapter hides the item.
     */
    public final boolean hasValidLink(){
        return this.url != null && this.url.length() > 0 && this.barTitle != null && this.barTitle.length() > 0;
    }
}
