/*
 * Groups one callback interface for loading stock positions: an error message, a network error
 * kind, or the loaded list.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.trade.StockPosition;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class TradeResultCallbacks {

    public interface TradeResultCallback {
        void onError(String errorMsg);
        void onNetError(ErrorKind kind);
        void onDataLoaded(ArrayList<StockPosition> data);
    }
}
