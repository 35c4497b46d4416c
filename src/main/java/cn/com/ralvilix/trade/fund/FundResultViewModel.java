/*
 * Turns DateListParser callbacks into three LiveData streams for the timeline fragment: parsed
 * items, server messages and network errors. Each callback uses setValue, so the parser must call
 * back on the main thread.
 */
package cn.com.ralvilix.trade.fund;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.trade.fund.recommend.DateDescItem;
import cn.com.ralvilix.trade.fund.recommend.DateListParser;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class FundResultViewModel extends ViewModel implements DateListParser.DateListCallback {

    public MutableLiveData<ArrayList<DateDescItem>> timelineLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netErrorLiveData = new MutableLiveData<>();
    /**
     * Created with this view model as its callback; the fragment passes it to the request sender.
     */
    DateListParser repository;

    public FundResultViewModel() {
        repository = new DateListParser(this);

    }

    @Override
    public final void onRequestError(ErrorKind e) {
        netErrorLiveData.setValue(e);
    }

    @Override
    public final void onMessage(String message) {
        errorLiveData.setValue(message);
    }

    @Override
    public final void onItemsParsed(ArrayList<DateDescItem> items) {
        timelineLiveData.setValue(items);
    }
}
