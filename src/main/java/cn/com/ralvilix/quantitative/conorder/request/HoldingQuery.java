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

    public final void loadHolding(String str, String str2) {
        // An empty code loads the unfiltered list. Otherwise "&code=" plus the code is appended to
        // the base parameters.
        if (TextUtils.isEmpty(str2)) {
            loadNext(str);
            return;
        }
        loadNext(str + "&code=" + str2);
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        // Replies whose token is not this loader's are ignored.
        if (!this.requestGuard.isLatestTag(str)) {
            return;
        }
        if (recordTableArr.length == 0 || recordTableArr[0] == null) {
            this.listener.onFailure("结果为空");
            return;
        }
        RecordTable recordTable = recordTableArr[0];
        if (recordTable.isError()) {
            String string = recordTable.getString("errcode");
            // Only errcode "1019" goes to onHoldingError. Every other code, and a missing one,
            // goes to onFailure.
            if (string == null || !string.equals("1019")) {
                this.listener.onFailure(recordTable.getFirstString());
            } else {
                ((Callback) this.listener).onHoldingError(recordTable.getFirstString());
            }
            return;
        }
        // Tables are dispatched by status: "listinfo" hands the whole array to the base parser,
        // and "alert" reports its text. Other statuses are skipped.
        for (RecordTable recordTable2 : recordTableArr) {
            switch (recordTable2.status) {
                case "listinfo":
                    super.onData(str, recordTableArr);
                    break;
                case "alert":
                    ((Callback) this.listener).onAlert(recordTable2.getString("alert"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final String getToken() {
        return "condition_t0_holding";
    }

    @Override
    public final boolean loadPage(String str, int i, int i2) {
        EnoRequests.sendRequest(this.requestGuard.newToken("condition_t0_holding"), "tc_mfuncno=1400&tc_sfuncno=440&" + str, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        return HqDataUtil.toFieldMap(recordTable);
    }

    public interface Callback extends PagedListLoader.PagedListListener<Map<String, FieldInfo>> {
        void onAlert(String str);

        void onHoldingError(String str);
    }
}
