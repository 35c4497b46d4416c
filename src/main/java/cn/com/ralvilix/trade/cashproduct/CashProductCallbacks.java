/*
 * Declares the callbacks a query screen implements to get a cash product query outcome: a network
 * error kind, a warning, a message or the list of record maps.
 */
package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public interface CashProductCallbacks {
    interface QueryCallback {
        void showNetError(ErrorKind errorKind);
        void showWarning(String msg);
        void showMessage(String msg);
        void showRecords(List<EnumMap<TradeField, Object>> records);
    }

}
