/*
 * Auction sell order page built on the shared order page. It uses StockInfoQuery as the order
 * model, shows the quote's GZSTATUS value as the method type and hides the maximum-quantity hints.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.model.trade.key.StockInfoQuery;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

/**
 * 现货交易-集合竞价交易-卖出
 */

public class ShareTransferAuctionSellFragment extends ShareTransferOrderFragment {

    /**
     * Passes 1 and false to the order page, whereas the plain sell page passes 1 and true.
     */
    public ShareTransferAuctionSellFragment() {
        super(1, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.sell);
        methodTypeRow.setVisibility(View.VISIBLE);
        myPositionRow.setVisibility(View.GONE);
        maxHintRight.setVisibility(View.GONE);
        maxHintLeft.setVisibility(View.GONE);
    }

    @Override
    protected final ShareTransferBase createOrderModel() {
        return new StockInfoQuery();
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> data) {
        super.onQuoteData(data);
        Object fcjxx = data.get(QuoteField.GZSTATUS);
        methodTypeText.setText(fcjxx != null ? fcjxx.toString() : null);
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        methodTypeText.setText(null);
    }

    /**
     * Both overrides ignore their input, so tips and available fund never appear on this page.
     */
    @Override
    public final void showTip(String msg) {//do nothing
    }

    @Override
    public final void showAvailableFund(String fund) {//do nothing
    }
}
