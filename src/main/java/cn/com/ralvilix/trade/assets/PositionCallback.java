/*
 * Callbacks through which a position screen receives the asset summary together with the position
 * list, a text message, or a network error kind.
 */
package cn.com.ralvilix.trade.assets;

import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public interface PositionCallback {
    void onPositionsLoaded(EnumMap<TradeField, Object> summary, ArrayList<StockPosition> positionList);

    void onMessage(String message);

    void onError(ErrorKind error);
}
