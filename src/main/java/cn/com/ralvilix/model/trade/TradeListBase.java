/*
 * Base for trade list requests. onResult drops replies the tag filter rejects and passes the rest
 * to the subclass's handleResponse. Static helpers read one field from parsed record rows as text.
 */
package cn.com.ralvilix.model.trade;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.EnumMap;
import java.util.List;

public abstract class TradeListBase implements ResultCallback {
    protected TradeActionListener listener;
    protected RequestTagger responseFilter = new RequestTagger();

    public TradeListBase(TradeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        // Replies whose tag isLatestTag rejects are dropped without any listener call.
        if (!responseFilter.isLatestTag(tag)) {
            return;
        }

        handleResponse(data, err);
    }

    public abstract boolean parseRecords(AccountInfo acc, List<EnumMap<TradeField, Object>> records);

    protected abstract void handleResponse(byte[] data, ErrorKind err);

    protected static String getFirstValue(List<EnumMap<TradeField, Object>> list, TradeField field) {
        // An empty or null list, or a first row lacking the field, gives an empty string rather
        // than null.
        if (list == null || list.size() == 0) {
            return "";
        }

        Object value = list.get(0).get(field);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    protected static String joinValues(List<EnumMap<TradeField, Object>> list, TradeField field) {
        if (list == null || list.size() == 0) {
            return "";
        }

        // Every value is followed by a comma and a null value becomes empty, so rows A, null, C
        // give "A,,C,".
        String result = "";
        for (EnumMap<TradeField, Object> row : list) {
            Object value = row.get(field);
            String strVal = value == null ? "" : value.toString();
            result = result + strVal + ",";
        }
        return result;
    }
}
