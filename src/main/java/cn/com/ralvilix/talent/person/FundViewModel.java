/*
 * Holds fund-list data for the UI as LiveData and serves as the listener of the FundListRequest it
 * builds in its constructor. Error messages, info text derived from an ErrorKind and the loaded
 * fund list each go to their own LiveData through setValue, which LiveData requires to be called
 * on the main thread.
 */
package cn.com.ralvilix.talent.person;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.talent.fund.data.FundItem;
import cn.com.ralvilix.talent.fund.data.FundListRequest;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

import java.util.List;

public final class FundViewModel extends ViewModel implements FundListRequest.FundListListener {

    MutableLiveData<String> infoLiveData = new MutableLiveData<>();
    MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    MutableLiveData<List<FundItem>> fundsLiveData = new MutableLiveData<>();

    @Override
    public void onError4(String message) {
        messageLiveData.setValue(message);
    }

    @Override
    public void onData(ErrorKind kind) {
        infoLiveData.setValue(StringUtil2.toMessage(kind));
    }

    @Override
    public void onListLoaded(List<FundItem> funds) {
        fundsLiveData.setValue(funds);
    }

    FundListRequest fundRepository;

    /**
     * Field initializers run before this constructor body, so the LiveData objects already exist
     * when the request receives this listener.
     */
    public FundViewModel() {
        fundRepository = new FundListRequest(this);
    }
}
