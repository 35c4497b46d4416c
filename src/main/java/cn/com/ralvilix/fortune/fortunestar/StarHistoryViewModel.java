/*
 * Passes a trade-history request through to LiveData. queryHistory hands the account and product
 * code to TradeHistoryQuery, which reports back through this class's HistoryListener methods. Each
 * callback sets one LiveData: the pages and the has-more flag, an error message, or a network
 * error kind.
 */
package cn.com.ralvilix.fortune.fortunestar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.fortune.fortunestar.data.TradeHistoryQuery;
import cn.com.ralvilix.fortune.fortunestar.data.TradeRecordPage;
import cn.com.ralvilix.model.account.AccountInfo;

import com.talvirex.net.ErrorKind;

import java.util.List;

public final class StarHistoryViewModel extends ViewModel implements TradeHistoryQuery.HistoryListener {
    /**
     * Created with this object as its listener, so all results arrive in the three callbacks
     * below.
     */
    private TradeHistoryQuery repository = new TradeHistoryQuery(this);
    public MutableLiveData<List<TradeRecordPage>> historyList = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final boolean queryHistory(AccountInfo accountInfo, String productCode) {
        TradeHistoryQuery tradeHistoryQuery = this.repository;
        if (tradeHistoryQuery != null) {
            // Returns the query's own boolean result; false is returned only when there is no
            // query object.
            return tradeHistoryQuery.queryHistory(accountInfo, productCode);
        }
        return false;
    }

    @Override
    public final void onHistoryLoaded(List<TradeRecordPage> pages, boolean hasMore) {
        this.historyList.setValue(pages);
        // The loading field receives the hasMore flag from the query.
        this.loading.setValue(hasMore);
    }

    @Override
    public final void onError(String message) {
        this.errorMessage.setValue(message);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.netError.setValue(errorKind);
    }
}
