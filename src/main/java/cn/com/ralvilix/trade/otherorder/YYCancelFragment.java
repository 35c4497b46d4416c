/*
 * Configures the shared other-order form so that its price field does double duty. For SH_A or
 * SH_B markets it takes a price, using the price keyboard and a DecimalDigitsFilter(4); for any
 * other market it takes a code of up to 10 characters. setupCodeInput is the default mode,
 * reapplied on setup, on clearForm and whenever stock info names a non-SH market. hasPrice,
 * submitOrder and buildOrderRequest apply the same market test, so the field's text is sent either
 * as price or as remark.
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

public class YYCancelFragment extends AbsOtherOrderFragment {

    @Override
    public final void setupViews() {
        stockCodeEdit.setHint(R.string.trade_order_stkhint);
        priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_codehint);
        priceLabel.setText(getString(R.string.otherorder_code));
        orderButton.setText(getString(R.string.otherorder_yycancel));
        maxHintLabel.setText(getString(R.string.otherorder_cancelqty));
        bizType = OtherOrderCodes.getTypeCode("yycancel");

        setupCodeInput();
    }

    @Override
    public final StockTradeTask createOrderSender() {
        return new StockOrderTask();
    }

    @Override
    public final void onStockInfo(final StockInfo stockInfo) {
        super.onStockInfo(stockInfo);
        if (isShMarket()) {
            priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_pricehint);
            priceLabel.setText(getString(R.string.otherorder_price));
            // Switching to price mode reattaches the field with the price keyboard and replaces
            // the code filter with a 4-decimal, 20-character limit.
            softKeyboardHelper.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.PRICE, stockCodeEdit, amountEdit, true);
            priceEdit.getInputEdit().setFilters(new InputFilter[]{new DecimalDigitsFilter(4),
                    new InputFilter.LengthFilter(20)});
        } else {
            // When fromSpinner is false, the old value is cleared before the field returns to code
            // mode.
            if (!fromSpinner) {
                priceEdit.setText("");
            }

            setupCodeInput();
        }
    }

    @Override
    protected final boolean hasPrice() {
        // In SH markets an empty or unparseable value falls back to 0f and passes: '' gives 0 ≥ 0,
        // which is true, while '-1' is false. Elsewhere any non-empty code passes.
        if (isShMarket()) {
            return NumberParser.parseFloat(priceEdit.getText().toString(), 0f) >= 0;
        }

        return priceEdit.getText().toString().length() > 0;
    }

    @Override
    public final void submitOrder() {
        Context context = getContext();

        ArrayList<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.stockHolder));
        labels.add(context.getString(R.string.stockCode));
        labels.add(context.getString(R.string.stockName));
        // The fourth label names a price or a code to match the market, while its value is the
        // same field's text either way.
        if (isShMarket()) {
            labels.add(context.getString(R.string.orderPrice));
        } else {
            labels.add(context.getString(R.string.otherorder_yy_code));
        }
        labels.add(context.getString(R.string.orderAmount));

        String[] values = {
                secuId,
                stockCode,
                stockName,
                priceEdit.getText().toString(),
                amountEdit.getText().toString()
        };

        String title = context.getString(R.string.otherorder_yycancel_confirm);
        String orderType = context.getString(R.string.otherorder_yycancel_submit);

        // Passes the cancel-specific title and order-type text along with dialog type 1.
        tradeMessenger.showListDialog(title, labels.toArray(new String[0]), values, orderType, 1);
    }

    @Override
    public final StockOrderParams buildOrderRequest() {
        StockOrderParams params = new StockOrderParams();
        params.stockCode = stockCode;
        params.market = mMarket;
        params.bsFlag = bizType;
        params.secuId = secuId;
        // Non-SH markets send the field's text as remark and leave price unset.
        if (isShMarket()) {
            params.price = priceEdit.getText().toString();
        } else {
            String code = priceEdit.getText().toString();
            params.remark = code;
        }
        params.qty = amountEdit.getText().toString();

        return params;
    }

    @Override
    public final void onSerialNo(final String serial) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            tradeMessenger.dismissDialogs();
            tradeMessenger.showToastWithTitle(null, getString(R.string.otherorder_yycancel_sno) + serial + "。",
                    2);
        }
    }

    @Override
    public final void clearForm() {
        super.clearForm();
        // After the base reset no market is known, so the field returns to code mode.
        setupCodeInput();
    }

    private boolean isShMarket() {
        // A null mMarket counts as not SH, which makes code mode the default.
        return mMarket != null && (mMarket.equals(StockMarketType.SH_A.code) || mMarket.equals(StockMarketType.SH_B.code));
    }

    private void setupCodeInput() {
        priceEdit.getInputEdit().setHint(R.string.otherorder_yypurchase_codehint);
        priceLabel.setText(getString(R.string.otherorder_code));
        softKeyboardHelper.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.OFFER_CODE, stockCodeEdit, amountEdit, true);
        // Attaches the offer-code keyboard and replaces any price filters with a 10-character
        // limit.
        priceEdit.getInputEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }
}
