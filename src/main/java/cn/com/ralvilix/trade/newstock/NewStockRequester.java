/*
 * Runs a date-range trade query for the account of the given login type and passes the results on
 * to a RequestCallback. requestByDate sends the request through tradeService, which must be
 * assigned first. The three OrderListener methods forward failures, response kinds and rows
 * unchanged.
 */
package cn.com.ralvilix.trade.newstock;

import java.util.EnumMap;
import java.util.List;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.BaseStockQuery;
import com.talvirex.net.ErrorKind;

public final class NewStockRequester implements OrderListener {

    private RequestCallback callback; //回调
    BaseStockQuery tradeService; //服务
    private LoginType account;

    public NewStockRequester(RequestCallback listener, LoginType loginType) {
        this.account = loginType;
        this.callback = listener;
    }

    public void requestByDate(String begin, String end){
        // If there is no account for this login type, nothing is sent and no callback fires.
        final AccountInfo account = AccountManager.getLegacyPage(this.account);
        if (null == account){
            return;
        }
        // Values are appended as given: begin "A" and end "B" give strdate=A&enddate=B&count=999.
        final StringBuilder builder = new StringBuilder();
        builder.append("strdate=").append(begin);
        builder.append("&enddate=").append(end);
        builder.append("&count=").append("999");
        tradeService.query(account, builder.toString());
    }

    /**
     * callback is used without a null check, so the constructor must receive a non-null listener.
     */
    @Override
    public void onFail(String msg) {
        callback.onError(msg);
    }

    @Override
    public void onResponse(ErrorKind kind) {
        callback.onResponse(kind);
    }

    @Override
    public void onOrders(List<EnumMap<TradeField, Object>> data) {
        callback.onDataLoaded(data);
    }

    public interface RequestCallback {

        void onError(String msg);
        void onResponse(ErrorKind kind);
        void onDataLoaded(List<EnumMap<TradeField, Object>> data);
    }
}
