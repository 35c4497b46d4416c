/*
 * Queries the detail of a fund order and reports the reply; it also handles replies keyed
 * fund_cancel. Every failure call carries a flag that is true only when the key is
 * fund_cancel_detail, so the listener can tell a failed detail query from a failed cancel. request
 * posts the xml as poststr after a login check. onResult parses the reply, checks for errors, then
 * dispatches on the key.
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

public final class FundCancelDetailRequest implements ResultCallback {
    public CancelListener listener;

    public FundCancelDetailRequest(CancelListener listener) {
        this.listener = listener;
    }

    public final boolean request(AccountInfo accountInfo, String xml) {
        String errorStr = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (errorStr != null && errorStr.length() > 0) {
            if (listener != null) {
                // A login error is reported with the flag true, because this method only starts
                // the detail query.
                listener.onFail(errorStr, true);
            }
            return false;
        }
        String postStr = "tc_mfuncno=1400&tc_sfuncno=1628&" + accountInfo.comUrl + "&requestdetail=1&poststr=" + xml;
        EnoRequests.requestUncachedLegacy("fund_cancel_detail", postStr, this);
        return true;
    }

    @Override
    public final void onResult(String key, byte[] data, ErrorKind errorKind) {
        if (listener == null) {
            return;
        } else if (errorKind != null) {
            // Keys other than the two handled below still get error reports, with the flag false.
            listener.onError(errorKind, key.equals("fund_cancel_detail"));
            return;
        }
        RecordTable t;
        try {
            t = new RecordTable(data);
        } catch (Exception e) {
            listener.onFail("结果解析错误", key.equals("fund_cancel_detail"));
            return;
        }
        if (t.isError()) {
            listener.onFail(t.getFirstString(), key.equals("fund_cancel_detail"));
            return;
        }
        if (key.equals("fund_cancel")) {
            listener.onCancelled(t.getString("sno"));
            return;
        }
        if (key.equals("fund_cancel_detail")) {
            ArrayList<ArrayList<ColumnInfo>> list = OrderDataParser.parseNestedRows(t);
            // The reply must hold exactly one row group; zero groups or two groups both count as a
            // parse failure.
            if (list.size() != 1) {
                listener.onFail("结果解析错误", key.equals("fund_cancel_detail"));
                return;
            }
            listener.onDetail(list.get(0));
        }
    }

    public interface CancelListener {
        void onFail(String errorStr, boolean isDetailQuery);
        void onError(ErrorKind errorKind, boolean isDetailQuery);
        void onCancelled(String sno);
        void onDetail(ArrayList<ColumnInfo> list);
    }
}
