/*
 * Receives a watchlist once FavoriteStore has loaded it; the list can be null.
 */
package cn.com.ralvilix.model.watchlist;

import java.util.ArrayList;

public interface QuoteDataListener {

    void onDataLoaded(ArrayList<StockItem> stocks);
}
