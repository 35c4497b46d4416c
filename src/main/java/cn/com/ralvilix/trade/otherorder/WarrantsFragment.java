/*
 * Configures the shared other-order form for warrant exercise: setupViews sets the hints, the
 * button text and the business type looked up as "warrants", and createOrderSender supplies a
 * WarrantTask. submitOrder shows a six-row confirmation list, and buildOrderRequest copies the
 * current holder, code, market, price and quantity into the order parameters. A successful order's
 * serial number is shown as a type-2 message.
 */
package cn.com.ralvilix.trade.otherorder;

import android.content.Context;

import cn.com.ralvilix.model.trade.stock2.StockOrderParams;
import cn.com.ralvilix.model.trade.stock2.StockTradeTask;
import cn.com.ralvilix.model.trade.stock2.WarrantTask;
import cn.com.ralvilix.trade.R;

public class WarrantsFragment extends AbsOtherOrderFragment {

    @Override
    public final void setupViews() {
        stockCodeEdit.setHint("请输入行权代码");
        priceEdit.getInputEdit().setHint("请输入行权价格");
        orderButton.setText("行权");
        maxHintLabel.setText(getString(R.string.otherorder_maxqty));
        // bizType is sent later as the order's bsFlag.
        bizType = OtherOrderCodes.getTypeCode("warrants");
    }

    @Override
    public final StockTradeTask createOrderSender() {
        return new WarrantTask();
    }

    @Override
    public final void onQueryError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            tradeMessenger.dismissDialogs();
            tradeMessenger.showToastWithTitle(null, error, 4);
            // A query error also blanks the maximum-quantity detail.
            maxDetailView.setText(null);
        }
    }

    @Override
    public final void submitOrder() {
        Context context = getContext();
        String[] labels = {
                context.getString(R.string.stockHolder),
                context.getString(R.string.stockCode),
                context.getString(R.string.stockName),
                "行权价格",
                "行权数量",
                "委托类型"
        };

        // Values match the labels one-to-one, and the last row is always the warrants label.
        String[] values = {
                secuId,
                stockCode,
                stockName,
                priceEdit.getText().toString(),
                amountEdit.getText().toString(),
                getString(R.string.warrants)
        };

        tradeMessenger.showListDialog(null, labels, values, null, 1);
    }

    @Override
    public final StockOrderParams buildOrderRequest() {
        StockOrderParams params = new StockOrderParams();
        params.stockCode = stockCode;
        params.market = mMarket;
        params.bsFlag = bizType;
        params.secuId = secuId;
        params.price = priceEdit.getText().toString();
        params.qty = amountEdit.getText().toString();

        return params;
    }

    @Override
    public final void onSerialNo(final String serial) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            tradeMessenger.dismissDialogs();
            tradeMessenger.showToastWithTitle(null, "权证行权委托已提交，序号 " + serial + "。", 2);
        }
    }

}
