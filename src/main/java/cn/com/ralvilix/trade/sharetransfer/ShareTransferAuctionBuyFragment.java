/*
 * Reuses the buy order page for auction buying. It shows the method-type row, hides the position
 * row, uses StockInfoQuery as the order model and shows the quote's GZSTATUS value as the method
 * type.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.model.trade.key.StockInfoQuery;

import java.util.EnumMap;

/**
 * 现货交易-集合竞价交易-买入
 */

public class ShareTransferAuctionBuyFragment extends ShareTransferBuyFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        methodTypeRow.setVisibility(View.VISIBLE);
        myPositionRow.setVisibility(View.GONE);
    }

    @Override
    protected final ShareTransferBase createOrderModel() {
        return new StockInfoQuery();
    }

    /**
     * Runs the parent's quote handling first. A missing GZSTATUS clears the text instead of
     * leaving the previous value.
     */
    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> data) {
        super.onQuoteData(data);
        Object fcjxx = data.get(QuoteField.GZSTATUS);
        methodTypeText.setText(fcjxx != null ? fcjxx.toString() : null);
    }

    /**
     * Clears the method type after the parent's refresh, so a stale value is not shown while data
     * reloads.
     */
    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        methodTypeText.setText(null);
    }
}
