/*
 * Declares OrderResultListener, a trade view that additionally receives one transfer stock record
 * with its list of seats through onOrderResult.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.trade.key.TransferSeatInfo;
import cn.com.ralvilix.model.trade.key.TransferStockInfo;
import cn.com.ralvilix.trade.TradeContract;

import java.util.ArrayList;

public final class QuickQueryContracts {
    public interface OrderResultListener extends TradeContract.TradeView {
        void onOrderResult(TransferStockInfo info, ArrayList<TransferSeatInfo> seats);
    }
}
