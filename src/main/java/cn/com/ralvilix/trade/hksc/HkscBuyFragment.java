/*
 * Buy form for the order screen, offering two order types in a spinner. The chosen OrderType is
 * kept in orderDirectionText and copied into the presenter's securityInfo field: ELB in onCreate,
 * then again on each spinner selection. Account, security and error callbacks update the
 * available-funds and maximum-buy hints. They return early once the activity is gone or finishing.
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

/**
 * 港股通买入
 */
public class HkscBuyFragment extends HkscOrderFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Order types listed in the spinner; ELB is also the default set in onCreate.
     */
    private static final OrderType[] buyTypes = new OrderType[]{
            OrderType.ELB, OrderType.ALB};

    public HkscBuyFragment() {
        super(0);
    }

    @Override
    protected final StockOrderRequest createPresenter() {
        return new StockOrderRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets ELB before any spinner selection, so it always has an order type.
        orderDirectionText = OrderType.ELB;
        ((HkscPresenter2) presenter).securityInfo = orderDirectionText;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ArrayAdapter<OrderType> orderTypeAdapter =
                new ArrayAdapter<>(getContext(), R.layout.spinner_item, buyTypes);
        orderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        orderTypeSpinner.setOnItemSelectedListener(this);
        // 设置按钮文字
        submitButton.setText(R.string.buy);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> response) {
        // Skips updates that arrive after the screen has gone, when the context used for the
        // strings may no longer be available.
        if(getActivity()==null || getActivity().isFinishing())
            return;
        super.onAccountInfo(response);
        maxHintLeft.setText(getContext().getString(R.string.fundAvl)+" "+
                getValueOrEmpty(response, TradeField.AVAILABLE_MONEY));
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy)+" "+
                getValueOrEmpty(response, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showSecurityInfo(EnumMap<TradeField, String> securityInfo) {
        if(getActivity()==null || getActivity().isFinishing())
            return;
        super.showSecurityInfo(securityInfo);
        // Only the max-buy hint is refreshed here; the funds hint keeps its last value.
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy)+" "+
                getValueOrEmpty(securityInfo, TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showError(String errorMessage) {
        if(getActivity()==null || getActivity().isFinishing())
            return;
        super.showError(errorMessage);
        // On error the max-buy hint is reset to 0 so an earlier limit is not left on screen.
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy)+" 0");
    }

    @Override
    protected final int getTitlePrefix() {
        return R.string.buy;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selected item from the spinner rather than indexing buyTypes by position.
        orderDirectionText = ((OrderType)parent.getSelectedItem());
        ((HkscPresenter2)presenter).securityInfo = orderDirectionText;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
