/*
 * Receives the three outcomes of FundQueryHandler and StockQueryHandler: a network failure, an
 * error message, or parsed fields.
 */
package cn.com.ralvilix.model.trade.fund;

import cn.com.ralvilix.model.trade.TradeField;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public interface QueryListener {
    void onNetError(ErrorKind errorKind);

    void onError(String message);

    void onSuccess(EnumMap<TradeField, String> values);
}
