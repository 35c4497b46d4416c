/*
 * Declares the three callbacks a contract list receives: a text message, a network error kind, or
 * the loaded contracts as field-to-value maps.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.List;

public interface ContractListView {
    interface Callback {
        void showMessage(String errorMsg);
        void showNetError(ErrorKind errorKind);
        void showContracts(List<EnumMap<TradeField, Object>> contracts);
    }
}
