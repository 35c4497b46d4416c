/*
 * Callbacks through which the order handler reports back to QuickQueryAbsDialog, which passes
 * itself in: the loaded order list and each cancellation outcome.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public interface QuickQueryView {
    void onOrdersLoaded(List<EnumMap<TradeField, Object>> orders);

    void onAlreadyCancelled();

    void onCancelSucceeded(ErrorKind errorKind);

    void onCancelMessage(String errorMessage);

    void onCancelFailed(ErrorKind errorKind);

    void onErrorMessage(String errorMessage);
}
