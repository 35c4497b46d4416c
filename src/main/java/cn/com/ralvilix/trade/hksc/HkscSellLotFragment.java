/*
 * Sell-lot order screen on HkscOrderFragment: a spinner offers ELS and ALS, and the chosen one
 * becomes orderDirectionText and the presenter's securityInfo. Unlike the fraction screen the user
 * enters the quantity; the account, security and error callbacks only refresh the max-can-sell
 * hint, which drops to 0 on error.
 */
package cn.com.ralvilix.trade.hksc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.request.OrderType;
import cn.com.ralvilix.model.trade.request.StockOrderRequest;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class HkscSellLotFragment extends HkscOrderFragment
        implements
        AdapterView.OnItemSelectedListener {
    /**
     * Spinner entries in display order; index 0, ELS, matches the default set in onCreate.
     */
    private static final OrderType[] sellModes = new OrderType[]{
            OrderType.ELS,
            OrderType.ALS,
    };

    public HkscSellLotFragment() {
        super(1);
    }

    @Override
    protected final StockOrderRequest createPresenter() {
        return new StockOrderRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default direction before the spinner reports a selection, so the presenter already holds
        // a direction if the user never changes it.
        orderDirectionText = OrderType.ELS;

        ((HkscPresenter2) presenter).securityInfo = orderDirectionText;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayAdapter<OrderType> orderTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, sellModes);
        orderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        orderTypeSpinner.setOnItemSelectedListener(this);
        submitButton.setText(R.string.sell);
    }

    @Override
    protected final int getTitlePrefix() {
        return R.string.sell;
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> stuff) {
        // Returns early when the activity is gone or finishing, so late replies do not touch
        // views.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.onAccountInfo(stuff);
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + getValueOrEmpty(stuff, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showSecurityInfo(EnumMap<TradeField, String> stuff) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.showSecurityInfo(stuff);
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + getValueOrEmpty(stuff, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showError(String message) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        super.showError(message);
        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection overwrites both copies of the direction, keeping fragment and presenter
        // in agreement; picking ALS sets both to ALS.
        orderDirectionText = (OrderType) parent.getSelectedItem();
        ((HkscPresenter2) presenter).securityInfo = orderDirectionText;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
