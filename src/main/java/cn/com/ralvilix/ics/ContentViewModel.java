/*
 * Starts a LargeUnitQuery for a stock code and turns its callbacks into LiveData updates: loaded
 * data, a parse-error message, or a network ErrorKind.
 */
package cn.com.ralvilix.ics;

import android.util.Pair;

import cn.com.ralvilix.ics.notice.LargeUnitQuery;
import cn.com.ralvilix.model.hq.StockItem;
import com.talvirex.net.ErrorKind;

public final class ContentViewModel extends androidx.lifecycle.ViewModel implements LargeUnitQuery.LargeUnitCallback {
    public androidx.lifecycle.MutableLiveData<Pair<String, StockItem>> dataLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> messageLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> errorLiveData = new androidx.lifecycle.MutableLiveData<>();

    LargeUnitQuery requester = new LargeUnitQuery(this);

    public final void requestData(String stockCode) {
        requester.startQuery(stockCode);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        errorLiveData.setValue(kind);
    }

    @Override
    public final void onParseError(String msg) {
        messageLiveData.setValue(msg);
    }

    @Override
    public final void onDataLoaded(String stockCode, StockItem item) {
        // The code arrives with the result and travels beside it in a Pair, so an observer can
        // match the StockItem to the code it was requested for.
        dataLiveData.setValue(new Pair<>(stockCode, item));
    }

}
