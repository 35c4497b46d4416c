/*
 * Process-wide singleton holding the recently viewed fund list: SearchResultAdapter pushes clicked
 * items onto it, FundSearchFragment displays it, and onFinished empties it.
 */
package cn.com.ralvilix.search.fund;

import cn.com.ralvilix.search.SearchCompletionCallback;
import cn.com.ralvilix.search.model.SearchProductEntity;

import java.util.ArrayList;

public final class FundSearchStore implements SearchCompletionCallback<SearchProductEntity.ProductItem> {
    private static FundSearchStore instance;
    ArrayList<SearchProductEntity.ProductItem> items = new ArrayList<>();

    public static synchronized FundSearchStore getInstance() {
        if (instance == null) {
            instance = new FundSearchStore();
        }
        return instance;
    }

    @Override public void onFinished() {
        items.clear();
    }
}
