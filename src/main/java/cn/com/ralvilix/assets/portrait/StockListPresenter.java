/*
 * Keeps the stock list from a position summary callback and hands the summary to BaseViewModel
 * through postData.
 */
package cn.com.ralvilix.assets.portrait;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.assets.profit.PositionModels;
import cn.com.ralvilix.assets.profit.PositionSummaryHandler;

import java.util.ArrayList;
import java.util.List;

public final class StockListPresenter extends BaseViewModel<PositionModels.PositionSummary> implements PositionSummaryHandler.PositionSummaryCallback {
    public MutableLiveData<List<PositionModels.PositionStock>> stockListLiveData = new MutableLiveData<>();
    /**
     * The fetcher reports back to this presenter through onSummaryLoaded.
     */
    PositionSummaryHandler stockFetcher = new PositionSummaryHandler(this);
    List<PositionModels.PositionStock> stockList = new ArrayList<>();
    @Override
    public void onSummaryLoaded(PositionModels.PositionSummary positionSummary, List<PositionModels.PositionStock> stockList) {
        this.stockList = stockList;
        // A null list becomes an empty one, so stockList is not null after a load.
        if (this.stockList == null){
            this.stockList = new ArrayList<>();
        }
        this.postData(positionSummary);
    }
}
