/*
 * Keeps one process-wide list of recently opened products, newest first, capped at ten entries and
 * unique by code. The list and the instance are both static. So the singleton, the static calls
 * from SearchResultAdapter and the fragment's reads all touch the same list. onFinished empties
 * it.
 */
package cn.com.ralvilix.search.financing;

import cn.com.ralvilix.search.SearchCompletionCallback;
import cn.com.ralvilix.search.model.SearchProductEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchHistory implements SearchCompletionCallback<SearchProductEntity.ProductDetailItem>{
    private static SearchHistory instance = null;
    /**
     * getRecent returns this list itself, so anything holding it sees every later add and clear.
     */
    private static ArrayList<SearchProductEntity.ProductDetailItem> recentProducts = new ArrayList<>();

    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    // Moves the item to the front, dropping any entry with the same code and keeping at most 10 entries
    public static void addRecent(SearchProductEntity.ProductDetailItem item) {
        // Items without a code cannot be matched for duplicates, so they are not recorded.
        if (item == null || item.code == null) {
            return;
        }
        Iterator<SearchProductEntity.ProductDetailItem> iterator = recentProducts.iterator();
        while (iterator.hasNext()) {
            SearchProductEntity.ProductDetailItem value = iterator.next();
            // Entries with a null code are left in place.
            if (value == null || value.code == null) {
                continue;
            }
            if (value.code.equals(item.code)) {
                iterator.remove();
            }
        }
        // Example: with ten distinct codes and a new code, the last entry is dropped and the new
        // item goes to index 0, keeping ten. If the code was already present, removing it brings
        // the size to nine, so nothing else is dropped.
        int num = recentProducts.size();
        if (num >= 10) {
            recentProducts.remove(num - 1);
        }
        recentProducts.add(0, item);
    }

    public static ArrayList<SearchProductEntity.ProductDetailItem> getRecent() {
        return recentProducts;
    }

    @Override
    public final void onFinished() {
        // Clears the shared list in place rather than replacing it, so adapters holding it see it
        // empty.
        recentProducts.clear();
    }
}
