/*
 * Loads the held condition orders as pages through PagedListLoader, converting each record to a
 * field map with HqDataUtil. loadPage ignores its page and size arguments and sends the same body
 * with a fresh sequence token each time. onData drops stale replies and reports a missing or error
 * first table as a failure. It then walks every table, sending list tables to the base loader and
 * alert tables to onAlertReceived.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

import java.util.Map;

public final class HoldingConditionRequest extends PagedListLoader {

    public HoldingConditionRequest(HoldingConditionCallback callback) {
        super(callback);
    }

    @Override
    public final boolean loadPage(String requestBody, int page, int pageSize) {
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=438&";
        final String bodyId = headerId + requestBody;
        // Each load takes a new sequenced token, and onData checks replies against it with
        // isLatestTag.
        EnoRequests.requestCached(requestGuard.withSequence("condition_holding"), bodyId, this);
        return true;
    }

    @Override
    public final void onData(String requestToken, RecordTable[] tables) {
        if (!this.requestGuard.isLatestTag(requestToken)) {
            return;
        }

        RecordTable info = null;
        if (tables != null && tables.length > 0) {
            info = tables[0];
        }

        // A null first table gets a fixed text, and an error table gets its first string.
        if (info == null || info.isError()) {
            this.listener.onFailure(info == null ? "结果解析错误" : info.getFirstString());
            return;
        }

        // "listinfo" tables feed the paged list, "alert" tables carry an alert message
        for (final RecordTable subackTable : tables) {
            switch (subackTable.status) {
                case "listinfo":
                    // The full table array goes to the base loader. Tables with any other status
                    // are ignored.
                    super.onData(requestToken, tables);
                    break;
                case "alert":
                    ((HoldingConditionCallback) listener).onAlertReceived(subackTable.getString("alert"));
                    break;
            }
        }
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        // Each record becomes a map from field name to FieldInfo.
        return HqDataUtil.toFieldMap(recordTable);
    }

    @Override
    public final String getToken() {
        return "condition_holding";
    }

    public interface HoldingConditionCallback extends PagedListLoader.PagedListListener<Map<String, FieldInfo>> {
        public void onAlertReceived(final String alertMsg);
    }
}
