/*
 * Sell-fraction order screen on HkscOrderFragment: onCreate fixes the direction to FSS and copies
 * it into the presenter's securityInfo, onViewCreated hides the quantity stepper, order type and
 * position controls, and the account, security and error callbacks keep the quantity and
 * max-can-sell hint in step with MAX_AMOUNT.
 */
package cn.com.ralvilix.trade.hksc;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.request.OrderType;
import cn.com.ralvilix.model.trade.request.StockOrderRequest;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class HkscSellFractionFragment extends HkscOrderFragment {
    public HkscSellFractionFragment() {
        super(2);
    }

    @Override
    protected final StockOrderRequest createPresenter() {
        return new StockOrderRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The direction is fixed here because this screen hides the order type controls.
        orderDirectionText = OrderType.FSS;

        ((HkscPresenter2) presenter).securityInfo = orderDirectionText;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quantityEdit.setPlusMinusVisible(false);
        orderTypeLayout.setVisibility(View.GONE);
        positionSelector.setVisibility(View.GONE);
        submitButton.setText(R.string.sellFraction);
    }

    @Override
    protected final int getTitlePrefix() {
        return R.string.sell;
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> enumMap) {
        // Replies can arrive after the fragment has left its activity, so this returns early
        // rather than touching views or getContext().
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.onAccountInfo(enumMap);
        // With the stepper hidden, the quantity is prefilled with the whole MAX_AMOUNT; for
        // MAX_AMOUNT 37 the quantity becomes 37 and the hint reads the maxCanSell text followed by
        // 37.
        quantityEdit.setText(enumMap.get(TradeField.MAX_AMOUNT));
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + getValueOrEmpty(enumMap, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showSecurityInfo(EnumMap<TradeField, String> enumMap) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.showSecurityInfo(enumMap);
        quantityEdit.setText(getValueOrEmpty(enumMap, TradeField.MAX_AMOUNT));
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + getValueOrEmpty(enumMap, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showError(String result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.showError(result);
        // On error the quantity is cleared and the hint shows 0, so no stale maximum is left to
        // submit.
        quantityEdit.setText(null);
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + 0);
    }
}
