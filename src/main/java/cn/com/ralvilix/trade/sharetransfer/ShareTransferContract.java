/*
 * Declares the view contract for order pages. Order results arrive through the inherited listener,
 * alongside tip, order status and available-fund display and two state queries.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.trade.quickorder.QuickQueryContracts;

import java.util.EnumMap;

/**
 * 现货交易报单页面接口
 */

public interface ShareTransferContract{
    interface ShareTransferView extends QuickQueryContracts.OrderResultListener {
        void showTip(String msg);
        void showOrderStatus(EnumMap<QuoteField, Object> data);
        void showAvailableFund(String fundAvl);

        boolean isSubmitEnabled();

        boolean isBs5Visible();
    }
}
