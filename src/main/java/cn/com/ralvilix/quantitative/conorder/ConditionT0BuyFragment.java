/*
 * Sets up a two-leg condition order: an immediate buy at the first price, then a sell at the
 * second price. Quantity updates and stock-position updates both cap the sell leg at the held
 * quantity. A ratio picker fills the sell price at 1% to 10% above the buy price. validateInput
 * requires both prices to be positive, and onDialogViewCreated fills the confirmation dialog from
 * buildOrderInput, colouring the buy leg red and the sell leg green.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionKeys;
import cn.com.ralvilix.quantitative.conorder.request.StockPosition;
import cn.com.ralvilix.quantitative.conorder.request.TradeDirection;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;

public class ConditionT0BuyFragment extends ConditionT0Fragment implements WheelPicker.OnItemSelectedListener{
    @Override
    protected final int getLayout() {
        return R.layout.condition_t0_fragment;
    }

    @Override
    protected final TradeDirection getOrderType() {
        return TradeDirection.Buy_Sell;
    }

    @Override
    protected final String getPriceText() {
        return firstPriceInput.getText().toString();
    }

    @Override
    protected final String getSecondPriceText() {
        return secondPriceInput.getText().toString();
    }

    @Override
    protected final void onQuantityChanged(final String quantity, final StockPosition position) {
        // Nothing is synced until a stock is loaded.
        if(stockInfo == null){
            return;
        }
        // An empty quantity shows "--" and sets the buy selector to 0; the sell selector is left
        // as it was.
        if(TextUtils.isEmpty(quantity)) {
            maxQtyView.setText("--");
            positionSelector.setAmountWith("0", stockInfo.getLotSize(), true);
        } else {
            positionSelector.setAmountWith(quantity, stockInfo.getLotSize(), true);
            maxQtyView.setText(quantity);
            final int occupyUint = position.getLotSize();
            // The sell leg gets the smaller of the entered quantity and the available position.
            // With 500 entered and 300 available it gets 300; an unparseable quantity counts as 0.
            if(NumberParser.parseInteger(quantity, 0).intValue() < position.getAvailableQty()) {
                sellPositionSelector.setAmountWith(quantity, occupyUint, true);
            } else {
                sellPositionSelector.setAmountWith(position.availableQty, occupyUint, true);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, which must have bound firstPriceInput before this
        // runs.
        firstPriceInput.getInputEdit().addTextChangedListener(buyPriceWatcher);
    }

    @Override
    protected final boolean validateInput(final OrderInput orderInput) {
        // Both prices are written into orderInput even when validation fails. An unparseable price
        // becomes 0, and either one at 0 or below returns false.
        orderInput.buyPrice = NumberParser.parseFloat(firstPriceInput.getText().toString(), 0f).floatValue();
        orderInput.sellPrice = NumberParser.parseFloat(secondPriceInput.getText().toString(), 0f).floatValue();
        return !(orderInput.buyPrice <= 0f || orderInput.sellPrice <= 0f);
    }

    @Override
    protected final void onRatioClick() {
        // The ten entries map, by picker position 0 to 9, to 1% to 10%, as onItemSelected computes
        // below.
        String[] title={"高于买入价1%","高于买入价2%","高于买入价3%","高于买入价4%","高于买入价5%","高于买入价6%","高于买入价7%","高于买入价8%","高于买入价9%","高于买入价10%"};
        WheelPickerDialog.show(getActivity(),"请选择次笔卖出价格",title,this);
    }

    @Override
    protected final String getConditionType() {
        return ConditionKeys.t0FirstBuyKey;
    }

    @Override
    protected final void setStockInfo(final StockPosition stockPosition) {
        // super runs first so the shared fields are set before the null check; a null position
        // leaves the views here unchanged.
        super.setStockInfo(stockPosition);
        if(stockPosition == null){
            return;
        }
        maxQtyView.setText(stockPosition.maxQty);
        fundAvlView.setText(stockPosition.availableFund);
        final int occupyUint = stockPosition.getLotSize();
        int maxQty = 0;
        // An empty maxQty counts as 0, so the sell selector then takes maxQty itself.
        if(! TextUtils.isEmpty(stockPosition.maxQty)) {
            maxQty = NumberParser.parseInteger(stockPosition.maxQty, 0).intValue();
        }
        // The sell leg gets the smaller of maxQty and the available quantity. With maxQty 1000 and
        // 400 available, the selector gets 400.
        if(maxQty < stockPosition.getAvailableQty()) {
            sellPositionSelector.setAmountWith(stockPosition.maxQty, occupyUint, true);
        } else {
            sellPositionSelector.setAmountWith(stockPosition.availableQty, occupyUint, true);
        }
    }

    @Override
    public final void onDialogViewCreated(final View contentView) {
        // With no order input built, the dialog views keep their layout defaults.
        final OrderInput orderInput = buildOrderInput();
        if(orderInput == null){
            return;
        }
        final TextView stkName = contentView.findViewById(R.id.stkName);
        final TextView stkCode = contentView.findViewById(R.id.stkCode);
        stkName.setText(stockName);
        stkCode.setText(stockCode);

        final TextView firstTitle = contentView.findViewById(R.id.firstTitle);
        final TextView firstTip = contentView.findViewById(R.id.firstTip);
        final TextView firstPrice = contentView.findViewById(R.id.firstPrice);
        final TextView firstAmount= contentView.findViewById(R.id.firstAmount);

        final TextView secondTitle = contentView.findViewById(R.id.secondTitle);
        final TextView secondTip = contentView.findViewById(R.id.secondTip);
        final TextView secondPrice = contentView.findViewById(R.id.secondPrice);
        final TextView secondAmount = contentView.findViewById(R.id.secondAmount);
        final TextView account = contentView.findViewById(R.id.account);
        final AccountInfo accountInfo = AccountManager.getPage(loginType);

        // The account row is shown only when a fund account exists with a default fund; otherwise
        // its whole background is hidden.
        if(accountInfo != null && accountInfo.hasFundAccount() && accountInfo.defaultFund != null){
            account.setText(TradeTextUtils.formatDisplayName(accountInfo.defaultFund));
        } else {
            contentView.findViewById(R.id.accountBg).setVisibility(View.GONE);
        }

        firstTitle.setText("即时买入");
        secondTitle.setText("次笔卖出");
        firstTip.setText("提交后立即执行以下买入委托");
        secondTip.setText("买单全部成交后执行以下卖出委托");
        // Index 0 is the red attribute, used for the buy leg, and index 1 is the green one, used
        // for the sell leg.
        final int[] colors = ThemeUtils.getColors(getContext(),
                new int[]{R.attr.global_stock_color_zd_red, R.attr.global_stock_color_zd_green});
        firstPrice.setText(String.valueOf(orderInput.buyPrice));
        firstAmount.setText(String.valueOf(orderInput.buyAmount));
        firstPrice.setTextColor(colors[0]);
        firstAmount.setTextColor(colors[0]);
        secondPrice.setText(String.valueOf(orderInput.sellPrice));
        secondAmount.setText(String.valueOf(orderInput.sellAmount));
        secondPrice.setTextColor(colors[1]);
        secondAmount.setTextColor(colors[1]);
    }

    @Override
    public final void onItemSelected(final int position, final Object selectedValue) {
        // A buy price that is 0 or unparseable sets the sell price to "0" instead of computing a
        // percentage.
        float dk = NumberParser.parseFloat(firstPriceInput.getText().toString(), 0f).floatValue();
        if( dk == 0f) {
            secondPriceInput.setText("0");
            return;
        }
        // Picker position p gives buy × (1 + (p+1)/100); for example, a buy price of 10 with
        // position 2 gives 10 × 1.03 = 10.3, passed through Amount with 2.
        secondPriceInput.setText(new Amount( dk * ( 1f + (position+1f) / 100f),2).toString());
    }

    @Override
    protected final String getTipKey() {
        return "tjd_fxtips";
    }

    @Override
    protected final String getFirstLabel() {
        return "即时买入";
    }

    @Override
    protected final String getSecondLabel() {
        return "次笔卖出";
    }

    @Override
    protected final String getFirstHint() {
        return "买入价格";
    }

    @Override
    protected final String getSecondHint() {
        return "卖出价格";
    }
}
