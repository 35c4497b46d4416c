/*
 * Sets up the "zztrans" order form, which works in the same way as the "zzback" one with its own
 * strings and type code. setupViews sets the hints, the button text and bizType. The confirm
 * dialog in submitOrder lists holder, code, name, price and quantity. buildOrderRequest sends the
 * price field as the price and the amount field as the quantity. onSerialNo shows the result.
 */
package cn.com.ralvilix.trade.otherorder;

import android.content.Context;

import cn.com.ralvilix.model.trade.stock2.StockOrderParams;
import cn.com.ralvilix.model.trade.stock2.StockOrderTask;
import cn.com.ralvilix.model.trade.stock2.StockTradeTask;
import cn.com.ralvilix.trade.R;

public class ZZTransFragment extends AbsOtherOrderFragment {
    @Override
    public final void setupViews() {
        stockCodeEdit.setHint(R.string.otherorder_zztrans_stkhint);
        priceEdit.getInputEdit().setHint(R.string.otherorder_zztrans_pricehint);

        orderButton.setText(getString(R.string.otherorder_zztrans));

        maxHintLabel.setText(getString(R.string.otherorder_maxqty));

        // The looked-up code is later sent as bsFlag with each request.
        bizType = OtherOrderCodes.getTypeCode("zztrans");
    }

    @Override
    public final StockTradeTask createOrderSender() {
        return new StockOrderTask();
    }

    @Override
    public final void submitOrder() {
        Context context = getContext();
        // Each label pairs with the value at the same position in vals, so the two arrays must
        // change together.
        String[] keys = new String[]{
                context.getString(R.string.stockHolder),
                context.getString(R.string.stockCode),
                context.getString(R.string.stockName),
                context.getString(R.string.orderPrice),
                context.getString(R.string.orderAmount)};

        String[] vals = new String[]{
                secuId,
                stockCode,
                stockName,
                priceEdit.getText().toString(),
                amountEdit.getText().toString()};

        String title = context.getString(R.string.otherorder_zztrans_confirm);
        String okText = context.getString(R.string.otherorder_zztrans_submit);
        tradeMessenger.showListDialog(title, keys, vals, okText, 1);
    }

    @Override
    public final StockOrderParams buildOrderRequest() {
        StockOrderParams request = new StockOrderParams();
        request.stockCode = stockCode;
        request.market = mMarket;
        request.bsFlag = bizType;
        request.secuId = secuId;
        // The field text goes out as it was typed, with no parsing or trimming here.
        request.price = priceEdit.getText().toString();
        request.qty = amountEdit.getText().toString();

        return request;
    }

    @Override
    public final void onSerialNo(String serialNo) {
        // Replies can arrive after the user has left the screen, so the method returns early when
        // there is no live activity to show a toast on.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();
        String text = getString(R.string.otherorder_zztrans_sno) + serialNo + "。";
        tradeMessenger.showToastWithTitle(null, text, 2);
    }
}
