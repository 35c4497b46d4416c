/*
 * Receives search results: one stock or fund item together with the keyword that produced it, or a
 * list of quote items with a start index and key.
 */
package cn.com.ralvilix.search;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.search.model.SearchProductEntity;

import java.util.ArrayList;

public interface SearchResultListener {
    /**
     * @param productDetailItem 单个搜索结果
     */
    void onStockEntityResult(SearchProductEntity.ProductDetailItem productDetailItem, String searchKeyWord);

    /**
     * @param productItem 单个搜索结果
     */
    void onFundEntityResult(SearchProductEntity.ProductItem productItem, String searchKeyWord);

    void onQuoteListResult(ArrayList<StockItem> result, int startIndex, String key);

}
