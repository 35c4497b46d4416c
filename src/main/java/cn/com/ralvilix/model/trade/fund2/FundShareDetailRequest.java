/*
 * Fetches the detail rows for one fund by ofCode and hands them to a ShareListener. request checks
 * the login data and posts sfuncno 1631 with requestdetail=1. onResult parses the reply into a
 * RecordTable and groups its rows through OrderDataParser. The listener is set only in the
 * constructor.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class FundShareDetailRequest implements ResultCallback {
    private ShareListener listener;

    public FundShareDetailRequest(ShareListener listener) {
        this.listener = listener;
    }

    public final boolean request(AccountInfo accountInfo, String ofCode) {
        // A null account is checked as an empty comUrl; a non-empty error string ends the call
        // with onFail and false.
        String errorStr = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (errorStr != null && errorStr.length() > 0) {
            if (listener != null) {
                listener.onFail(errorStr);
            }
            return false;
        }
        String postStr = "tc_mfuncno=1400&tc_sfuncno=1631&" + accountInfo.comUrl + "&requestdetail=1&ofcode=" + ofCode;
        EnoRequests.requestUncachedLegacy("fund_share_detail", postStr, this);
        return true;
    }

    @Override
    public final void onResult(String key, byte[] data, ErrorKind errorKind) {
        // The result key is not compared, so any reply that arrives here is handled as the share
        // detail.
        if (listener == null) {
            return;
        } else if (errorKind != null) {
            listener.onError(errorKind);
            return;
        }
        RecordTable t;
        try {
            t = new RecordTable(data);
        } catch (Exception e) {
            listener.onFail("结果解析错误");
            return;
        }
        if (t.isError()) {
            listener.onFail(t.getFirstString());
            return;
        }
        ArrayList<ArrayList<ColumnInfo>> list = OrderDataParser.parseNestedRows(t);
        // Exactly one row group is accepted; none or several are reported as a parse failure.
        if (list.size() != 1) {
            listener.onFail("结果解析错误");
            return;
        }
        listener.onItems(list.get(0));
    }

    public interface ShareListener {
        void onItems(ArrayList<ColumnInfo> items);
        void onFail(String errorStr);
        void onError(ErrorKind errorKind);
    }
}
