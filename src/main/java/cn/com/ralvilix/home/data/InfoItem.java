/*
 * Plain holder for the text fields of one information entry, all kept as strings.
 */
package cn.com.ralvilix.home.data;

public final class InfoItem {
    public String pid;
    public String category;
    public String type;
    public String title;
    public String content;
    public String date;
    public String url;
}
