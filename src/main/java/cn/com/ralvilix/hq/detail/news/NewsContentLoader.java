/*
 * Starts fetching the body of the news item with the given id.
 */
package cn.com.ralvilix.hq.detail.news;

public interface NewsContentLoader {
    void load(String newsId);
}
