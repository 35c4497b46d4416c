/*
 * Declares the callbacks a credit target list receives: a network error or a message, each with a
 * hasData flag, or a list of field-to-value maps.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.List;

public interface CreditListView {
    interface Callback {
        void onNetError(ErrorKind errorKind, boolean hasData);
        void onMessage(String errorMsg, boolean hasData);
        void onContracts(List<EnumMap<TradeField, Object>> contracts);
    }
}
