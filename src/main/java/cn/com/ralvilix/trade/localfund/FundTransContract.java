/*
 * Declares a fund transfer view, which shows a confirm dialog answered through LofTransCallback
 * and supplies the in code, and its presenter, which gives the stock code, submits a quantity and
 * reports isChecksDx.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.trade.TradeCallbacks;

import com.talvirex.net.ErrorKind;

public interface FundTransContract {

    interface FundTransView extends TradeCallbacks.TradeDataCallback {

        void showConfirmDialog(AccountInfo ap, LofTransCallback callback);

        void onNetError(ErrorKind respCode);

        String getInCode();
    }

    interface FundTransPresenter extends TradeCallbacks.TradeViewCallback {

        String getStockCode();

        void submitOrder(String qty);

        boolean isChecksDx();

    }
}
