/*
 * Plain holder for one parsed headline; labelColor holds an Android colour int.
 */
package cn.com.ralvilix.home.data;

public final class HeadlineItem {
    public String pid;
    public String title;
    public String label;
    public int labelColor;
    public String date;
    public String url;
}
