/*
 * Loads holdings page by page through PagedListLoader, optionally filtered to one code, and
 * converts each row into a field map. onData first drops replies whose tag is not the latest token
 * from requestGuard. It then routes error tables by errcode, and sends "listinfo" tables to the
 * base class and "alert" tables to onAlert.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import android.text.TextUtils;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

import java.util.Map;

/**
 * Paged loader for holdings. Each page request is tagged "condition_t0_holding" through
 * requestGuard.
 */
public final class HoldingQuery extends PagedListLoader {
    public HoldingQuery(Callback callback) {
        super(callback);
    }

    /**
     * A null or empty codeMarket loads without a filter. Otherwise a value such as "600000.SH"
     * appends "&code=600000.SH" to accountParams.
     */
    public final void loadHolding(String accountParams, String codeMarket) {
        if (TextUtils.isEmpty(codeMarket)) {
            loadNext(accountParams);
            return;
        }
        loadNext(accountParams + "&code=" + codeMarket);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // Replies to earlier page requests are ignored, so only data for the newest token is
        // applied.
        if (!this.requestGuard.isLatestTag(tag)) {
            return;
        }
        if (tables.length == 0 || tables[0] == null) {
            this.listener.onFailure("结果为空");
            return;
        }
        RecordTable firstTable = tables[0];
        if (firstTable.isError()) {
            String errCode = firstTable.getString("errcode");
            // Only errcode "1019" goes to onHoldingError; a missing or different code goes to the
            // generic onFailure.
            if (errCode == null || !errCode.equals("1019")) {
                this.listener.onFailure(firstTable.getFirstString());
            } else {
                ((Callback) this.listener).onHoldingError(firstTable.getFirstString());
            }
            return;
        }
        // Each table is checked by status. A "listinfo" table hands the whole array, not just that
        // table, to super.onData, and tables with any other status are skipped.
        for (RecordTable statusTable : tables) {
            switch (statusTable.status) {
                case "listinfo":
                    super.onData(tag, tables);
                    break;
                case "alert":
                    ((Callback) this.listener).onAlert(statusTable.getString("alert"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final String getToken() {
        // This is the same string that loadPage passes to requestGuard.newToken.
        return "condition_t0_holding";
    }

    @Override
    public final boolean loadPage(String query, int pageSize, int pageIndex) {
        // pageSize and pageIndex are not added to the parameters; query carries all of them.
        EnoRequests.sendRequest(this.requestGuard.newToken("condition_t0_holding"), "tc_mfuncno=1400&tc_sfuncno=440&" + query, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        // Each row becomes a map from HqDataUtil.toFieldMap, matching the Map type that Callback
        // declares.
        return HqDataUtil.toFieldMap(recordTable);
    }

    public interface Callback extends PagedListLoader.PagedListListener<Map<String, FieldInfo>> {
        void onAlert(String alert);

        void onHoldingError(String message);
    }
}
