/*
 * Turns replies tagged exactly QueryStock into QueryListener calls and ignores other tags. From
 * the first result table it reports a fixed message for an empty reply, the first string of an
 * error table, or the parsed trade fields.
 */
package cn.com.ralvilix.model.trade.fund;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.EnumMap;

public final class StockQueryHandler implements ResponseCallback {

    private QueryListener listener;

    public StockQueryHandler(QueryListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String requesTag, ErrorKind errorKind) {
        // equals rather than startsWith, so only this exact tag matches.
        if (requesTag.equals("QueryStock")) {
            listener.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String requesTag, RecordTable[] resultSet) {
        if (requesTag.equals("QueryStock")) {
            // Checked first so that element 0 is never read from an empty array.
            if (resultSet.length == 0) {
                listener.onError("结果解析错误");
            } else {
                RecordTable result = resultSet[0];
                if (result.isError()) {
                    listener.onError(result.getFirstString());
                } else {
                    EnumMap<TradeField, String> values = TradeFieldParser.parseFields(result);
                    listener.onSuccess(values);
                }
            }
        }
    }
}
