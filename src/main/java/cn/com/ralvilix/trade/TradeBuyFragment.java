/*
 * Buy screen built on TradeBuySellFragment with fixed constructor arguments. It sets the title and
 * submit button to "buy" and fills the two hint labels with available funds and the maximum buy
 * quantity. Each callback runs the parent's handling first and then updates the labels.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;

import java.util.EnumMap;

/**
 * 交易买入股票
 */
public class TradeBuyFragment extends TradeBuySellFragment {

    public TradeBuyFragment() {
        super(0, true);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.buy);
    }

    @Override
    protected int getTitleResId() {
        return R.string.buy;
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> fundInfos) {
        super.onAccountInfo(fundInfos);
        // A null context means the fragment is detached, and the labels are not touched.
        if (getContext() != null) {
            maxHintLeft.setText(getContext().getString(R.string.fundAvl) + " " + fundInfos.get(TradeField.AVAILABLE_MONEY));
            // AVAILABLE_MONEY and MAX_AMOUNT are read from the map, and a missing entry shows as
            // "null".
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + fundInfos.get(TradeField.MAX_AMOUNT)); // 更新最大可买
        }
    }

    @Override
    public final void showMaxAmount(String maxBuy) {
        super.showMaxAmount(maxBuy);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + maxBuy); // 更新最大可买
        }
    }

    @Override
    public final void showOrderError(String text) {
        super.showOrderError(text);
        if (getContext() != null) {
            // After an order error the maximum-buy hint shows 0.
            maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + "0");
        }
    }
}
