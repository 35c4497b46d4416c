/*
 * Holds one PledgeSearchRequester that reports back to this class through its callback interface,
 * and publishes each callback on its own LiveData. Stock lists, error kinds and notice text each
 * get their own LiveData, so observers can watch each kind separately.
 */
package cn.com.ralvilix.hq.pledge.search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.pledge.data.PledgeSearchRequester;
import cn.com.ralvilix.model.hq.StockItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 搜索查询
 */

public final class PledgeSearchViewModel extends ViewModel implements PledgeSearchRequester.RequesterCallback {
    /**
     * Package-private so the fragment's handler can send requests through it; it is built with
     * this view model as its callback.
     */
    PledgeSearchRequester requester;
    public MutableLiveData<ArrayList<StockItem>> stockListData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorData = new MutableLiveData<>();
    public MutableLiveData<String> noticeData = new MutableLiveData<>();

    public PledgeSearchViewModel() {
        super();
        requester = new PledgeSearchRequester(this);
    }

    @Override
    public final void onStocks(final ArrayList<StockItem> stockItems) {
        // LiveData.setValue must run on the main thread, so this callback has to be delivered
        // there.
        stockListData.setValue(stockItems);
    }

    @Override
    public final void onData(final ErrorKind error) {
        errorData.setValue(error);
    }

    @Override
    public final void onError4(String error4) {
        noticeData.setValue(error4);
    }
}
