package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class ConditionT0SellFragment extends ConditionT0Fragment implements
        WheelPicker.OnItemSelectedListener
{
    @Override
    protected final TradeDirection getOrderType() {
        return TradeDirection.Sell_Buy;
    }

    @Override
    protected final String getConditionType() {
        return ConditionKeys.t0FirstSellKey;
    }

    @Override
    protected final boolean validateInput(OrderInput input) {
        // Here the second input is the buy price and the first is the sell price. Unparsable text
        // counts as 0, so a blank or non-positive price on either side fails validation.
        String buyText = secondPriceInput.getText().toString();
        input.buyPrice = NumberParser.parseOrDefault(buyText, 0.0f).floatValue();
        input.sellPrice = NumberParser.parseOrDefault(firstPriceInput.getText().toString(), 0.0f).floatValue();
        return !(input.buyPrice <= 0 || input.sellPrice <= 0);
    }

    @Override
    protected final String getPriceText() {
        // Reversed relative to the input names: the primary price text is the buy input and the
        // second price text is the sell input.
        return secondPriceInput.getText().toString();
    }

    @Override
    protected final String getSecondPriceText() {
        return firstPriceInput.getText().toString();
    }

    @Override
    protected final String getTipKey() {
        return "tjd_fxtips";
    }

    @Override
    protected final int getLayout() {
        return R.layout.condition_t0_sell_fragment;
    }

    @Override
    protected final void onRatioClick() {
        // Ten choices, so the picker position 0 to 9 maps to a 1% to 10% discount.
        String[] items = new String[]{
                "低于卖出价1%",
                "低于卖出价2%",
                "低于卖出价3%",
                "低于卖出价4%",
                "低于卖出价5%",
                "低于卖出价6%",
                "低于卖出价7%",
                "低于卖出价8%",
                "低于卖出价9%",
                "低于卖出价10%"
        };
        WheelPickerDialog.show(getActivity(), "请选择次笔买入价格", items, this);
    }

    @Override
    public final void onItemSelected(int position, Object item) {
        // The price is sell × (1 − (position + 1) / 100), kept to two decimals; for example a sell
        // price of 10.00 at position 2 gives 10 × 0.97 = 9.70. An empty or zero sell price puts
        // "0" in the buy input.
        float price = NumberParser.parseOrDefault(firstPriceInput.getText().toString(), 0.0f).floatValue();
        if (price == 0) {
            secondPriceInput.setText("0");
        } else {
            float sellPrice = price * (1 - (position + 1) / 100.0f);
            Amount amount = new Amount(sellPrice, 2);
            secondPriceInput.setText(amount.toString());
        }
    }

    /**
     * The sell-first form ignores quantity edits.
     */
    @Override
    protected final void onQuantityChanged(String text, StockPosition stock) {

    }

    @Override
    protected final String getFirstLabel() {
        return "即时卖出";
    }

    @Override
    protected final String getSecondLabel() {
        return "次笔买入";
    }

    @Override
    protected final String getFirstHint() {
        return "卖出价格";
    }

    @Override
    protected final String getSecondHint() {
        return "买入价格";
    }

    @Override
    protected final void setStockInfo(StockPosition stock) {
        // After the base setup, the maximum quantity becomes the held available quantity, and the
        // position selector is sized from it and the lot size. A null stock leaves these views
        // unchanged.
        super.setStockInfo(stock);
        if (stock == null) return;
        maxQtyView.setText(stock.availableQty);
        int lotSize = stock.getLotSize();
        positionSelector.setAmountWith(stock.availableQty, lotSize, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fund-available row is hidden and the quantity label reads as maximum sellable,
        // because this order starts by selling held stock.
        fundAvlBg.setVisibility(View.GONE);
        maxQtyLabelView.setText("最大可卖");
        // The buy price lives in the second input, so buyPriceWatcher is attached to that input's
        // edit field.
        secondPriceInput.getInputEdit().addTextChangedListener(buyPriceWatcher);
    }

    @Override
    public final void onDialogViewCreated(View root) {

        // When buildOrderInput() returns null, the dialog keeps its inflated layout with no order
        // details filled in.
        OrderInput input = buildOrderInput();
        if (input == null) return;

        TextView stkNameView = root.findViewById(R.id.stkName);
        TextView stkCodeView = root.findViewById(R.id.stkCode);
        stkNameView.setText(stockName);
        stkCodeView.setText(stockCode);

        TextView firstTitleView = root.findViewById(R.id.firstTitle);
        TextView firstTipView = root.findViewById(R.id.firstTip);
        TextView firstPriceView = root.findViewById(R.id.firstPrice);
        TextView firstAmountView = root.findViewById(R.id.firstAmount);
        TextView secondTitleView = root.findViewById(R.id.secondTitle);
        TextView secondTipView = root.findViewById(R.id.secondTip);
        TextView secondPriceView = root.findViewById(R.id.secondPrice);
        TextView secondAmountView = root.findViewById(R.id.secondAmount);

        TextView acctView = root.findViewById(R.id.account);

        AccountInfo currentPage = AccountManager.getPage(loginType);
        // The account line is shown only when the current account has an available fund and a
        // default fund; otherwise its whole row is hidden.
        if (currentPage != null && currentPage.hasAvailableFund() && currentPage
                .defaultFund != null) {
            acctView.setText(TradeTextUtils.formatDisplayName(currentPage.defaultFund));
        } else {
            root.findViewById(R.id.accountBg).setVisibility(View.GONE);
        }

        firstTitleView.setText("即时卖出");
        secondTitleView.setText("次笔买入");

        firstTipView.setText("提交后立即执行以下卖出委托");
        secondTipView.setText("卖单全部成交后执行以下买入委托");

        // Index 0 resolves the red attribute and index 1 the green one; the sell leg uses green
        // and the buy leg red.
        int[] textColors = ThemeUtils.getColors(getContext(),
                new int[]{R.attr.global_stock_color_zd_red, R.attr.global_stock_color_zd_green});

        // Values are shown with String.valueOf, so they appear as raw float text, not formatted
        // with Amount.
        firstPriceView.setText(String.valueOf(input.sellPrice));
        firstAmountView.setText(String.valueOf(input.sellAmount));
        firstPriceView.setTextColor(textColors[1]);
        firstAmountView.setTextColor(textColors[1]);

        secondPriceView.setText(String.valueOf(input.buyPrice));
        secondAmountView.setText(String.valueOf(input.buyAmount));
        secondPriceView.setTextColor(textColors[0]);
        secondAmountView.setTextColor(textColors[0]);

    }
}
