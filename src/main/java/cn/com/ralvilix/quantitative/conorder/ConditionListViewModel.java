/*
 * Connects a holdings query to LiveData observers. queryHoldings resets the HoldingQuery and
 * starts a new load. Each HoldingQuery.Callback method then sends its result to one LiveData
 * field. List data goes through postData. Failures, network errors, holding errors and alerts are
 * set with setValue on messageLiveData, errorLiveData, tipLiveData and alertLiveData.
 * LiveData.setValue must be called on the main thread, so those callbacks have to arrive there.
 */
package cn.com.ralvilix.quantitative.conorder;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.quantitative.conorder.request.HoldingQuery;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConditionListViewModel extends BaseViewModel<List<Map<String, FieldInfo>>> implements HoldingQuery.Callback {
    public MutableLiveData<String> messageLiveData2 = new MutableLiveData<>();
    public MutableLiveData<String> alertLiveData = new MutableLiveData<>();
    public MutableLiveData<String> tipLiveData = new MutableLiveData<>();
    private HoldingQuery holdingRequest;

    public ConditionListViewModel() {
        this.holdingRequest = new HoldingQuery(this);
    }

    public final void queryHoldings(final String accountParams, final String codeMarket) {
        // Clears the query before each load, so every call starts from the query's reset state.
        holdingRequest.clear();
        holdingRequest.loadHolding(accountParams, codeMarket);
    }

    @Override
    public final void onData(final ArrayList<Map<String, FieldInfo>> data) {
        // List results go through postData from BaseViewModel. The other callbacks set their
        // LiveData directly.
        postData(data);
    }

    @Override
    public final void onFailure(final String reason) {
        messageLiveData.setValue(reason);
    }

    @Override
    public final void onNetError(final ErrorKind err) {
        errorLiveData.setValue(err);
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onHoldingError(final String message) {
        tipLiveData.setValue(message);
    }

    @Override
    public final void onAlert(final String alert) {
        alertLiveData.setValue(alert);
    }
}
