/*
 * Pairs a presenter that takes a target code and secuid, queries a stock and submits, with a view
 * that also receives network errors and fund-info fields.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.trade.TradeCallbacks;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public interface LocalFundContract {

    interface Presenter extends TradeCallbacks.TradeViewCallback{
        void setTargetCode(String targetCode);
        void setSecuid(String secuid);

        boolean queryStock(String stkCode, String secuid);
        void submit(String price);
    }

    interface View2 extends TradeCallbacks.TradeDataCallback {
        void onNetError(ErrorKind error);

        void onFundInfo(EnumMap<TradeField, String> field);
    }
}
