/*
 * Receives a page of watchlist articles with its next-page cursor, or an error.
 */
package cn.com.ralvilix.webinfo.article;

import java.util.ArrayList;

public interface ArticleListCallback {

    void onResult(ArrayList<ArticleListLoader.ArticleItem> items, String cursor);

    void onError(String errorMessage);

    void onNetError();
}
