/*
 * Fetches the OTC positions list in one unpaged request and delivers it through PositionsListener.
 * The reply is split into tables by status. Content rows go to onData together with the stored
 * directFlag and postString, and the title table supplies the total market value. Replies whose
 * tag fails urlConfig.isLatestTag are dropped first.
 */
package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.Calendar;

public final class PositionsListTask extends EnumListRequest {
    public interface PositionsListener extends EnumListListener {
        void onTotalMarketValue(String totalMarketValue);
    }

    public PositionsListTask(PositionsListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // A next-page call sends nothing and returns false, matching isPaged.
        if (nextPage) {
            return false;
        }

        String params = "tc_mfuncno=1700&tc_sfuncno=14&" + account.comUrl;
        params += "&oprusercode=wwyh";
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_positions_list"), params, this);

        return true;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind error) {
        // This check runs before the listener and error checks, so a rejected tag gives no
        // callback even for a network error.
        if (!urlConfig.isLatestTag(tag)) {
            return;
        }

        if (enumListener == null) {
            return;
        }

        if (error != null) {
            enumListener.onResponse(error);
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(bytes);
        } catch (Exception exc) {
            enumListener.onFail("结果解析错误");
            return;
        }

        if (tables[0].isError()) {
            enumListener.onFail(tables[0].getFirstString());
            return;
        }

        // A reply may carry both content and title tables; each is reported in table order, and
        // other statuses are ignored.
        for (RecordTable table : tables) {
            switch (table.status) {
                case "content":
                    enumListener.onData(directFlag, postString, OrderDataParser.parseOrderList(table));
                    break;
                case "title":
                    ((PositionsListener) enumListener).onTotalMarketValue(table.getString("totalmktval"));
                    break;
            }
        }
    }
}
