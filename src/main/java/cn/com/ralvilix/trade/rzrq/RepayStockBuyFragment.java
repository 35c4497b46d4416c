/*
 * Shows the buy-to-repay order screen for a credit account by reusing the generic five-level order
 * screen with a CreditStockOrderB trade model. It relabels the two buttons and, on account and
 * quantity updates, fills the hints with the shares still to repay, available funds and the
 * maximum buyable amount.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderB;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;
import cn.com.ralvilix.trade.TradeTab;

import java.util.EnumMap;

public class RepayStockBuyFragment extends TradeOrderBs5Fragment {

    public RepayStockBuyFragment() {
        super(0, true);
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        return new CreditStockOrderB();
    }

    @Override
    public void onViewCreated(View view, Bundle sis) {
        super.onViewCreated(view, sis);
        clearButton.setText("融券合约");
        submitButton.setText(TradeTab.MQHQ.label);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> data) {
        // The base class handles the data first. The hints are written only while the fragment
        // still has a context, so a late reply after detach changes nothing.
        super.onAccountInfo(data);
        if (getContext() != null) {
            nameView.setText(getContext().getString(R.string.needRepayQty) + " " + data.get(TradeField.STOCK_REMAIN) + "股");
            maxHintLeft.setText(getContext().getString(R.string.fundAvl) + " " + data.get(TradeField.AVAILABLE_MONEY));
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + data.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void showMaxAmount(String maxQuantity) {
        super.showMaxAmount(maxQuantity);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + maxQuantity);
        }
    }

    @Override
    public final void showOrderError(String message) {
        // After an order error, the maximum buyable hint is reset to 0 so the old limit is no
        // longer shown.
        super.showOrderError(message);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " 0");
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.repayStockBuy;
    }
}
