/*
 * Loads the target list twenty rows at a time and keeps every page in results, so the listener
 * always gets the whole list so far. pageToken holds the last row's poststr and is sent with the
 * next request. pending blocks new requests until a reply or error arrives. Each tag ends with the
 * token it was sent with, and a list reply whose tag ends otherwise is dropped.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class TargetListQuery implements ResponseCallback {
    /**
     * Grows across calls and is never cleared here, and the same list instance is passed to the
     * listener every time.
     */
    public final List<EnumMap<TradeField, Object>> results = new ArrayList<>();
    private final TargetListListener callback;
    /**
     * True from sending until onError or onData runs, and while it is set queryTargetList does
     * nothing.
     */
    private boolean pending;
    private final int creditDirect;

    public interface TargetListListener {
        void onListLoaded(List<EnumMap<TradeField, Object>> result);
        void onListResponse(ErrorKind kind);
        void onListError(String errMsg);
    }

    /**
     * Null until a page whose last row has a non-empty poststr arrives, and after that it changes
     * only when a later page supplies a new non-empty value.
     */
    private String pageToken;

    public TargetListQuery(TargetListListener listener, int creditDirect) {
        callback = listener;
        this.creditDirect = creditDirect;
    }

    public final void queryTargetList(String ztgk) {
        if (pending) return;

        StringBuilder requestUrl = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=522");
        requestUrl.append("&").append(ztgk).append("&count=20");
        // creditDirect 1 also adds avlstk=1, and values other than 0 and 1 send no creditdirect.
        if (creditDirect == 0) {
            requestUrl.append("&creditdirect=0");
        } else if (creditDirect == 1) {
            requestUrl.append("&creditdirect=1&avlstk=1");
        }
        if (pageToken != null) {
            requestUrl.append("&poststr=").append(pageToken);
        }

        // The tag embeds the token. On the first request the token is null, which concatenation
        // writes as "QueryTargetList_null".
        EnoRequests.requestUncached("QueryTargetList_" + pageToken, requestUrl.toString(), this);
        pending = true;
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // Every error clears pending, whatever its flag, so the next call can retry the same page.
        pending = false;
        callback.onListResponse(kind);
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        // pending is cleared before the tag check, so even a stale reply that gets dropped
        // unblocks the next request. For example, with pageToken "A", a reply tagged
        // "QueryTargetList_null" does not end with "_A" and is ignored.
        pending = false;
        // drop responses that don't belong to the current page token
        if (flag.startsWith("QueryTargetList") && !flag.endsWith("_" + pageToken)) return;

        if (data.length == 0) {
            callback.onListError("结果解析错误");
            return;
        }
        RecordTable rt = data[0];
        if (rt.isError()) {
            callback.onListError(rt.getFirstString());
            return;
        }

        List<EnumMap<TradeField, Object>> page = OrderDataParser.parseOrderList(rt);

        if (flag.startsWith("QueryTargetList")) {
            // The page is appended before the token moves on, and the listener receives the
            // accumulated list.
            results.addAll(page);
            callback.onListLoaded(results);
            if (page.size() > 0) {
                // The next token comes from the last row's POSTSTR. If it is missing, not a
                // String, or empty, pageToken is unchanged and the next call repeats the same
                // poststr.
                EnumMap<TradeField, Object> row = page.get(page.size() - 1);
                if (row != null) {
                    Object value = row.get(TradeField.POSTSTR);
                    if (value != null && value instanceof String) {
                        String postStr = (String) value;
                        if (postStr.length() > 0) {
                            pageToken = postStr;
                        }
                    }
                }
            }
        }
    }

}
