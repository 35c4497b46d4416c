/*
 * Supplies the condition-order screen from two sources. A StockHqSubscription streams quotes for
 * one stock. A T0Query loads position, maximum quantity, estimate and T0 data for an account. The
 * constructor makes this view model the callback of both, so requests made through the public
 * methods report back here. Each callback writes its payload to one LiveData: quotes to
 * holdingsLiveData, the position via postData, and errors to messageLiveData or errorLiveData.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockHqPoller;
import cn.com.ralvilix.quantitative.conorder.request.EstimateInfo;
import cn.com.ralvilix.quantitative.conorder.request.StockHqSubscription;
import cn.com.ralvilix.quantitative.conorder.request.StockPosition;
import cn.com.ralvilix.quantitative.conorder.request.T0Query;
import cn.com.ralvilix.quantitative.conorder.request.TradeDirection;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public class ConditionOrderViewModel extends BaseViewModel<StockPosition> implements StockHqPoller.HqListener, T0Query.Callback {
    public MutableLiveData<TradeDirection> conditionLiveData = new MutableLiveData<>();
    public MutableLiveData<EnumMap<QuoteField, Object>> holdingsLiveData = new MutableLiveData<>();
    public MutableLiveData<String> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<Pair<String, String>> pairLiveData = new MutableLiveData<>();
    public MutableLiveData<EstimateInfo> listLiveData = new MutableLiveData<>();
    public MutableLiveData<Void> refreshLiveData = new MutableLiveData<>();
    /**
     * Quote subscription. The constructor sets this view model as its callback before
     * requestConditionList can start it.
     */
    StockHqSubscription listApi = new StockHqSubscription();
    /**
     * Created in the constructor with this view model as its T0Query.Callback.
     */
    T0Query orderRequest;
    public MutableLiveData<String> tipLiveData = new MutableLiveData<>();

    public ConditionOrderViewModel() {
        this.listApi.setCallback(this);
        this.orderRequest = new T0Query(this);
    }


    public final void requestConditionOrder(final String accountParams, final String stockCode, final String exchangeId, final String secuid) {
        // Only starts the query. Its results come back through the T0Query.Callback methods below.
        this.orderRequest.queryPosition(accountParams, stockCode, exchangeId, secuid);
    }

    public final void requestConditionList(final String type, final String securityCode, final String market) {
        // Sets the stock on the subscription before starting it, so start runs with the new code
        // and market. Both boolean flags are always passed as true, and the type is passed through
        // unchanged.
        this.listApi.setStock(securityCode, market);
        this.listApi.start(true, true, type);
    }

    @Override
    public final void onOrderSubmitted(String accountDetail) {

    }

    @Override
    public final void onT0Query(Pair<String, String> data) {
        // The T0 pair is published as received.
        this.pairLiveData.setValue(data);
    }

    @Override
    public final void onPositionLoaded(StockPosition context) {
        // The position uses postData, unlike the other callbacks here, which call setValue.
        postData(context);
    }

    @Override
    public final void onSubscribeError(String error) {
        messageLiveData.setValue(error);
    }

    @Override
    public final void onMaxQtyLoaded(String max) {
        // The maximum quantity text goes to statusLiveData.
        statusLiveData.setValue(max);
    }

    @Override
    public final void onEstimateLoaded(EstimateInfo context) {
        listLiveData.setValue(context);
    }

    @Override
    public final void onUpdate(EnumMap<QuoteField, Object> data) {
        // onUpdate and onHqData both publish to holdingsLiveData, so observers see the latest
        // quote map whichever path delivered it.
        holdingsLiveData.setValue(data);
    }

    @Override
    public final void onHqData(EnumMap<QuoteField, Object> quote) {
        holdingsLiveData.setValue(quote);
    }

    @Override
    public final void onError(final String reason) {
        // Error text from both callback interfaces ends up in messageLiveData.
        messageLiveData.setValue(reason);
    }

    @Override
    public final void onNetError(final ErrorKind err) {
        errorLiveData.setValue(err);
    }


}
