/*
 * Sends a points query and splits the reply tables into one PointSummary and a list of PointDetail
 * rows for a PointQueryCallback. Tables are matched by status prefix. A custjfxq table fills the
 * summary, a custjfmx table gives one detail per record, and any other status is ignored.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class PointQuery implements ResponseCallback {
    protected PointQueryCallback callback;

    public interface PointQueryCallback extends OrderCallback {
        void onPointsLoaded(PointSummary summary, ArrayList<PointDetail> details);
    }

    public PointQuery(PointQueryCallback callback) {
        this.callback = callback;
    }

    public final boolean queryPoints(String queryString) {
        // Sub-function 23 is followed by queryString unchanged, under the fixed tag pointquery.
        // onData does not look at the tag.
        OtcRequests.send("pointquery", "tc_mfuncno=1900&tc_sfuncno=23&" + queryString, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        this.callback.onResponse(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // An empty table array is treated as a parse failure.
        if (tables.length == 0) {
            this.callback.onFail("结果解析错误");
            return;
        }
        PointSummary summary = new PointSummary();
        ArrayList<PointDetail> details = new ArrayList<PointDetail>();

        for (RecordTable table : tables) {
            if (table.isError()) {
                // The first error table stops processing and reports its first string. The summary
                // and details gathered so far are discarded, and onPointsLoaded is not called.
                this.callback.onFail(table.getFirstString());
                return;
            }
            if (table.status.startsWith("custjfxq")) {
                // Each value is read twice, with getText into the Raw fields and getString into
                // the plain ones. If several summary tables arrive, the last one wins.
                summary.customerNameRaw = table.getText("custname");
                summary.pointLevelRaw = table.getText("~custaccumpointlvl");
                summary.totalPointRaw = table.getText("aggraccumpoint");
                summary.customerName = table.getString("custname");
                summary.pointLevel = table.getString("~custaccumpointlvl");
                summary.totalPoint = table.getString("aggraccumpoint");
            } else if (table.status.startsWith("custjfmx")) {
                // moveFirst resets the cursor, so every record of the table is read in order.
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    PointDetail detail = new PointDetail();
                    detail.accumPointDate = table.getString("accumpointcaldate");
                    detail.occurDate = table.getString("occurdate");
                    detail.childType = table.getString("~accumpointchildtype");
                    detail.accumPoint = table.getString("accumpoint");
                    detail.contractNo = table.getString("contno");
                    details.add(detail);
                }
            }
        }

        // This is called even when no table matched, and then it passes an empty summary and an
        // empty list.
        this.callback.onPointsLoaded(summary, details);
    }
}
