/*
 * Callbacks that a hosting activity implements so that fragments and adapters in this package can
 * pass selections, loaded lists and refresh requests upward. The fragments get it by casting their
 * attached context.
 */
package cn.com.ralvilix.beacon.investment;

import cn.com.ralvilix.beacon.model.StockParser;

import java.util.List;

public interface InvestmentListener {
    void onHolderSelected(StockParser.ShareholderEntry holder);
    void onStockSelected(StockParser.SecurityEntry stock);
    void onStockDetail(StockParser.SecurityEntry stock);
    void onRelationLoaded(List<StockParser.SecurityEntry> stockList, List<StockParser.ShareholderEntry> holderList);
    void onListLoaded(List<StockParser.SecurityEntry> stockList, List<StockParser.ShareholderEntry> holderList);
    void onRefresh();
}
