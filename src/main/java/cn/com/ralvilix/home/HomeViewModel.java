/*
 * Acts as the view for MarketIndexPresenter and turns its callbacks into LiveData. Error kinds
 * become user messages on messageLive. Index data is merged into one shared MarketIndexData that
 * is republished on dataLive. showIndexList replaces the stock list, and later showIndexData calls
 * update matching entries in place, so the list must arrive before quote updates have anything to
 * merge into.
 */
package cn.com.ralvilix.home;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.home.data.MarketIndexData;
import cn.com.ralvilix.home.data.MarketIndexPresenter;
import cn.com.ralvilix.model.hq.QuoteSnapshot;
import cn.com.ralvilix.util.StringUtil2;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class HomeViewModel extends ViewModel implements MarketIndexPresenter.MarketIndexView {
    /**
     * A single instance is reused for every emission, so observers always receive the same object
     * with changed contents.
     */
    MarketIndexData marketData = new MarketIndexData();

    MarketIndexPresenter request = new MarketIndexPresenter(this);

    MutableLiveData<String> messageLive = new MutableLiveData<>();
    MutableLiveData<MarketIndexData> dataLive = new MutableLiveData<>();

    @Override
    public final void showNetError(ErrorKind kind) {
        // LiveData.setValue must be called on the main thread, so this callback has to be
        // delivered there.
        messageLive.setValue(StringUtil2.getErrorMessage(kind));
    }

    @Override
    public final void showError(String msg) {
        // Plain error messages are only logged, not published to observers.
        Log.e(HomeViewModel.class.getName(), msg);
    }

    @Override
    public final void showIndexData(String marketId, ArrayList<QuoteSnapshot> stocks) {
        // 先更新行情数据，再更新页面数据
        if (stocks != null && marketData.stocks != null) {
            // Each incoming quote is matched by stockCode against the first existing entry with
            // that code, and its price and change fields are copied over; unmatched quotes are
            // dropped. For example, 3 new quotes against 20 stored ones take at most 60
            // comparisons.
            for (QuoteSnapshot newStock : stocks) {
                for (QuoteSnapshot existingStock : marketData.stocks) {
                    if (existingStock.stockCode.equals(newStock.stockCode)) {
                        existingStock.lastPrice = newStock.lastPrice;
                        existingStock.change = newStock.change;
                        existingStock.changePercent = newStock.changePercent;
                        existingStock.changeSign = newStock.changeSign;
                        existingStock.classId = newStock.classId;
                        existingStock.stockName = newStock.stockName;
                        break;
                    }
                }
            }
        }

        // The title is set and the data republished even when nothing was merged.
        marketData.title = marketId;
        dataLive.setValue(marketData);
    }

    @Override
    public final void showIndexList(ArrayList<QuoteSnapshot> stocks) {
        marketData.stocks = stocks;
        dataLive.setValue(marketData);
    }
}
