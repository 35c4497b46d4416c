/*
 * Declares the two sides of a LOF transfer screen. The view gets fund query results, network
 * errors and a confirm dialog request. The presenter queries a fund, submits a quantity and holds
 * the link info and market type that an order uses.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.EtfLinkInfo;
import cn.com.ralvilix.model.trade.fund.EtfMarket;
import cn.com.ralvilix.trade.TradeCallbacks;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public interface LofTransContract {

    interface LofTransView extends TradeCallbacks.TradeDataCallback {

        void showConfirmDialog(AccountInfo ap, LofTransCallback callback);

        void onQueryResult(EnumMap<TradeField, String> data);

        void onNetError(ErrorKind respCode);

        String getInCode();
    }

    interface LofTransPresenter extends TradeCallbacks.TradeViewCallback {

        boolean queryFund(String code);

        void submitOrder(String qty);

        void setStockSelectListener(EtfLinkInfo stockSelectListener);

        void setMarketType(EtfMarket marketType);
    }
}
