/*
 * Deprecated listener that adds an onOrders callback, with rows as TradeField maps, to the onFail
 * and onResponse pair.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

@Deprecated
public interface OrderListener {
    void onFail(String errMsg);
    void onResponse(ErrorKind errorKind);
    void onOrders(List<EnumMap<TradeField, Object>> orders);
}
