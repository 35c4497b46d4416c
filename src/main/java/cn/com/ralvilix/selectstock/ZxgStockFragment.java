/*
 * Fills the picker with the "default" watchlist from FavoriteStore, copying each entry's code,
 * name and exchange id into the quote StockItem type the adapter uses. An empty or missing
 * watchlist shows a placeholder instead. The watchlist is read once, when the view is created.
 */
package cn.com.ralvilix.selectstock;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

import java.util.ArrayList;

public class ZxgStockFragment extends BaseSelectStockFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<cn.com.ralvilix.model.watchlist.StockItem> items = FavoriteStore.getInstance().getList("default");
        if( items != null && items.size()>0){
            ArrayList<StockItem> stockItems = new ArrayList<>();
            for(cn.com.ralvilix.model.watchlist.StockItem item : items){
                StockItem stockItem = new StockItem();
                stockItem.stockCode = item.stockCode;
                stockItem.stockName = item.stockName;
                stockItem.exchangeId = item.exchangeId;
                stockItems.add(stockItem);
            }
            ((StockListAdapter) recyclerView.getAdapter()).setData(stockItems);
        }else {
            // Nothing is set on the adapter, so the list stays empty behind the placeholder.
            tipHelper.showLoadingText(rootView, null);
        }
    }
}
