/*
 * Sell form of the buy/sell order screen. It labels the submit button and title as sell and keeps
 * the right-hand hint showing the largest amount that can be sold.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;

import java.util.EnumMap;

public class TradeSellFragment extends TradeBuySellFragment {
    public TradeSellFragment() {
        super(1, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.sell);
    }

    @Override
    public final void onAccountInfo(final EnumMap<TradeField, String> data) {
        // Each update runs the parent's handling first and skips the hint while detached. An order
        // error resets the shown maximum to 0.
        super.onAccountInfo(data);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanSell) + " " + data.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void showMaxAmount(final String amount) {
        super.showMaxAmount(amount);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanSell) + " " + amount);
        }
    }

    @Override
    public final void showOrderError(final String message) {
        super.showOrderError(message);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanSell) + " 0");
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.sell;
    }
}
