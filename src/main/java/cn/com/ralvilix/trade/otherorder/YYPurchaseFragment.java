/*
 * Sets up one order form in which the price field changes meaning with the market. When the market
 * is the Shanghai A or B code, the field takes a price, is labelled as a price and is sent as the
 * order price. For any other market, or while mMarket is still null, it takes a code of up to ten
 * characters and is sent as the remark. setupInputLimits switches the field into code mode, and
 * onStockInfo picks the mode after each stock lookup, so the confirm labels and the built request
 * follow the same isShanghaiMarket test.
 */
package cn.com.ralvilix.trade.otherorder;

import android.content.Context;
import android.text.InputFilter;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.trade.stock2.StockInfo;
import cn.com.ralvilix.model.trade.stock2.StockOrderParams;
import cn.com.ralvilix.model.trade.stock2.StockOrderTask;
import cn.com.ralvilix.model.trade.stock2.StockTradeTask;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.NumberParser;

import com.ralvilix.softkeyboard.KeyboardMode;

import java.util.ArrayList;

/**
 * 预约申购
 */

public class YYPurchaseFragment extends AbsOtherOrderFragment {
    @Override
    public final void setupViews() {
        stockCodeEdit.setHint(R.string.trade_order_stkhint);
        priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_codehint);
        priceLabel.setText(getString(R.string.otherorder_code));

        orderButton.setText(getString(R.string.otherorder_yypurchase));

        maxHintLabel.setText(getString(R.string.otherorder_maxqty));

        // This code is sent later as bsFlag by buildOrderRequest.
        bizType = OtherOrderCodes.getTypeCode("yypurchase");

        // The form starts in code mode because isShanghaiMarket is false until a Shanghai market
        // code is set.
        setupInputLimits();
    }

    @Override
    public final StockTradeTask createOrderSender() {
        return new StockOrderTask();
    }

    @Override
    public final void onStockInfo(StockInfo info) {
        // The market test below reads mMarket as it stands after the base handling has run.
        super.onStockInfo(info);
        if (isShanghaiMarket()) {  // 沪市

            priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_pricehint);
            priceLabel.setText(getString(R.string.otherorder_price));
            // The soft keyboard is rebound in a different mode from the one code mode uses.
            softKeyboardHelper.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.MODE_2, stockCodeEdit, amountEdit, true);
            // setFilters replaces the whole filter array, so the ten-character code limit no
            // longer applies while in price mode.
            priceEdit.getInputEdit().setFilters(new InputFilter[]{
                    new DecimalDigitsFilter(4),
                    new InputFilter.LengthFilter(20)});
        } else {

            // The field is cleared only when fromSpinner is false; otherwise its text is kept
            // across the lookup.
            if (!fromSpinner) {
                priceEdit.setText("");
            }

            // Returning to code mode restores the code hint, keyboard and ten-character limit
            // after a Shanghai stock has set up price mode.
            setupInputLimits();
        }
    }

    @Override
    public final boolean hasPrice() {
        if (isShanghaiMarket()) {  // 沪市
            // The 0.0F is the fallback handed to NumberParser; a value such as "10.5" passes and
            // "-1" fails.
            return (NumberParser.toFloat(priceEdit.getText().toString(), 0.0F)) >= 0;
        } else {
            // Outside Shanghai any non-empty code counts as present.
            return priceEdit.getText().toString().length() > 0;
        }
    }

    @Override
    public final void submitOrder() {
        Context context = getContext();
        ArrayList<String> keys = new ArrayList<>();
        keys.add(context.getString(R.string.stockHolder));
        keys.add(context.getString(R.string.stockCode));
        keys.add(context.getString(R.string.stockName));
        // The fourth label follows the market so it matches how buildOrderRequest uses the field:
        // price for Shanghai, otherwise the remark.
        if (isShanghaiMarket()) {
            keys.add(context.getString(R.string.orderPrice));
        } else {
            keys.add(context.getString(R.string.otherorder_yy_code));
        }
        keys.add(context.getString(R.string.orderAmount));
        // Both branches add one label, so keys always holds five entries, which matches the five
        // values below by index.
        String[] keyArray = new String[keys.size()];

        String[] vals = new String[]{
                secuId,
                stockCode,
                stockName,
                priceEdit.getText().toString(),
                amountEdit.getText().toString()};

        String title = context.getString(R.string.otherorder_yypurchase_confirm);
        String okText = context.getString(R.string.otherorder_yypurchase_submit);
        tradeMessenger.showListDialog(title, keys.toArray(keyArray), vals, okText, 1);
    }

    @Override
    public final StockOrderParams buildOrderRequest() {
        StockOrderParams request = new StockOrderParams();
        request.stockCode = stockCode;
        request.market = mMarket;
        request.bsFlag = bizType;
        request.secuId = secuId;
        if (isShanghaiMarket()) {
            request.price = priceEdit.getText().toString();
        } else {
            request.remark = priceEdit.getText().toString();
        }
        request.qty = amountEdit.getText().toString();

        return request;
    }

    @Override
    public final void onSerialNo(String serialNo) {
        // The serial number can arrive after the screen has closed, and getString on a detached
        // fragment would throw.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();
        String text = getString(R.string.otherorder_yypurchase_sno) + serialNo + "。";
        tradeMessenger.showToastWithTitle(null, text, 2);
    }

    @Override
    public final void clearForm() {
        super.clearForm();
        // The field is put back into code mode after the base reset, whatever market the last
        // stock had.
        setupInputLimits();
    }

    private boolean isShanghaiMarket() {
        // A null market counts as not Shanghai, and only the SH_A and SH_B codes match.
        return mMarket != null && (mMarket.equals(StockMarketType.SH_A.code)
                || mMarket.equals(StockMarketType.SH_B.code));
    }

    /**
     * Puts the field into code mode: code hint and label, a keyboard in MODE_6, and a limit of ten
     * characters that replaces any earlier filters.
     */
    private void setupInputLimits() {
        priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_codehint);
        priceLabel.setText(getString(R.string.otherorder_code));
        softKeyboardHelper.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.MODE_6, stockCodeEdit, amountEdit, true);
        priceEdit.getInputEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }
}
