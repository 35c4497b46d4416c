/*
 * Sends a fixed-investment detail query for a logged-in account and turns the reply into listener
 * calls. request checks the login data and posts the xml argument as poststr. onResult parses the
 * bytes into a RecordTable and dispatches on the result key, so one listener receives failures,
 * transport errors, a cancel result or the detail rows.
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

public final class FixedInvestmentRequest implements ResultCallback {
    public InvestmentListener listener;

    public FixedInvestmentRequest(InvestmentListener listener) {
        this.listener = listener;
    }

    public final boolean request(AccountInfo accountInfo, String xml) {
        // A null account is checked as an empty comUrl. Any non-empty error string ends the call
        // with onFail and false, and nothing is sent.
        String errorStr = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (errorStr != null && errorStr.length() > 0) {
            if (listener != null) {
                listener.onFail(errorStr);
            }
            return false;
        }
        String postStr = "tc_mfuncno=1400&tc_sfuncno=1627&" + accountInfo.comUrl + "&requestdetail=1&poststr=" + xml;
        EnoRequests.requestUncachedLegacy("investment_detail", postStr, this);
        return true;
    }

    @Override
    public final void onResult(String key, byte[] data, ErrorKind errorKind) {
        // The checks run in this order: no listener drops the result, a transport error goes to
        // onError, and unparsable bytes or a server error table go to onFail. Only after that does
        // the key pick the branch.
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
        if (key.equals("investment_cancel")) {
            listener.onCancelled(t.getString("sno"));
            return;
        }
        if (key.equals("investment_detail")) {
            ArrayList<ArrayList<ColumnInfo>> list = OrderDataParser.parseNestedRows(t);
            // Only the first row group is passed on; an empty list or a null first group is
            // reported as a parse failure.
            if (list.size() == 0 || list.get(0) == null) {
                listener.onFail("结果解析错误");
                return;
            }
            listener.onDetail(list.get(0));
        }
    }

    public interface InvestmentListener {
        void onFail(String errorStr);
        void onError(ErrorKind errorKind);
        void onCancelled(String sno);
        void onDetail(ArrayList<ColumnInfo> list);
    }
}
