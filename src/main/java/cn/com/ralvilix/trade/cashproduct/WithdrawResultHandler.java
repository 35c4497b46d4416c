/*
 * Receives the callbacks of a QuickWithdrawHandler it creates for itself and turns each outcome
 * into a call on the view callback. Balance, limit, generic error and withdraw-info callbacks set
 * queryState to 2, and a network error sets it to 0. The withdraw-info callback also remembers the
 * fund code and TA account from its first row. The fee callback reads the order quantity and
 * builds label/value pairs for a confirm dialog: three pairs when a fee applies and one otherwise.
 */
package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.cash.QuickWithdrawHandler;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class WithdrawResultHandler implements QuickWithdrawHandler.QuickWithdrawCallback {
    final CashProductView.ViewCallback view;
    final QuickWithdrawHandler handler;
    String fundCode;
    String taAcc;
    int queryState;
    boolean requested;
    final LoginType cashModel;
    /**
     * Order quantity taken from the latest fee info; it is still held after the confirm is shown.
     */
    String orderQty;

    public WithdrawResultHandler(CashProductView.ViewCallback viewCallback, LoginType accountType) {
        view = viewCallback;
        handler = new QuickWithdrawHandler(this);
        cashModel = accountType;
    }

    @Override
    public final void onOrderSuccess() {
        view.showLoading();
    }

    @Override
    public final void onFeeError(String msg) {
        view.showMessage(msg);
    }

    @Override
    public final void onBalanceError(String errorMsg) {
        queryState = 2;
        view.showWarning(errorMsg);
    }

    @Override
    public final void onLimitError(String errorMsg) {
        queryState = 2;
        view.showFailure(errorMsg);
    }

    @Override
    public final void onNetError(ErrorKind errorType) {
        queryState = 0;
        view.showNetError(errorType);
    }

    @Override
    public final void onError(String errorId) {
        queryState = 2;
        view.showSuccess(errorId);
    }

    @Override
    public final void onWithdrawInfo(List<EnumMap<TradeField, Object>> rawData, String ofCode, String ofName) {
        queryState = 2;
        view.showResults(rawData, ofCode, ofName);
        // Only the first row supplies the fund code and TA account. An empty list leaves the
        // earlier values in place.
        if (rawData.size() > 0) {
            EnumMap<TradeField, Object> row = rawData.get(0);
            this.fundCode = OrderDataParser.getValueString(row, TradeField.OF_CODE);
            taAcc = OrderDataParser.getValueString(row, TradeField.TA_ACC);
        }
    }

    @Override
    public final void onFeeInfo(List<EnumMap<TradeField, Object>> rawData) {
        // An empty result shows no confirm and leaves orderQty unchanged.
        if (rawData.size() == 0) {
            return;
        }
        String[] labels;
        String[] values;
        EnumMap<TradeField, Object> row = rawData.get(0);
        orderQty = OrderDataParser.getValueString(row, TradeField.ORDERQTY);
        // A HAS_FEE of "1" adds rows for the fee and the real amount. For example, a row with
        // ORDERQTY 1000 and HAS_FEE "0" yields one label and one value, 1000.
        if (OrderDataParser.getValueString(row, TradeField.HAS_FEE).equals("1")) {
            labels = new String[] {
                    view.getString(R.string.withdrawAmount),
                    view.getString(R.string.withdrawFee),
                    view.getString(R.string.withdrawRealAmount)
            };
            values = new String[] {
                    orderQty,
                    OrderDataParser.getValueString(row, TradeField.FEE),
                    OrderDataParser.getValueString(row, TradeField.REAL_QTY)
            };
        } else {
            labels = new String[] {view.getString(R.string.withdrawAmount)};
            values = new String[] {orderQty};
        }
        view.showConfirm(labels, values);
    }
}
