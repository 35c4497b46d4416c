/*
 * Queries an account's convertible bond placement rights and returns them as AllotInfo objects.
 * query picks the function code from the account's login type, appends the account's comUrl and
 * sends a cached request under a fixed name; the reply arrives in onData or onError. Only the
 * first returned table is read, giving one AllotInfo per row, and an error table surfaces its
 * first string through onError.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 *
 * 可转债配售权益查询
 * 交易类型：普通交易、信用交易
 */
public final class ConvertibleBondQuery implements ResponseCallback {
    private ConvertibleBondCallback callback;

    public ConvertibleBondQuery(ConvertibleBondCallback callback) {
        this.callback = callback;
    }

    public interface ConvertibleBondCallback {
        void onResult(ArrayList<AllotInfo> result);
        void onNetError(ErrorKind errorKind);
        void onError(String msg);
    }

    /**
     * Returns false for a null account or for a login type other than credit or common, reporting
     * through onError when a listener is set. It returns true once the request has been handed
     * off, before any reply arrives.
     */
    public final boolean query(AccountInfo account) {
        if (account == null) {
            ConvertibleBondCallback callback = this.callback;
            if (callback != null)
                callback.onError("参数错误");
            return false;
        }
        StringBuilder sb = new StringBuilder();
        switch (account.loginType) {
            case LOGIN_TYPE_CREDIT:
                sb.append("tc_mfuncno=1400&tc_sfuncno=561");
                break;
            case LOGIN_TYPE_COMMON:
                sb.append("tc_mfuncno=1400&tc_sfuncno=1019");
                break;
            default:
                if (this.callback != null) {
                    this.callback.onError("交易类型错误.");
                }
                return false;
        }
        // The account's comUrl is joined to the function code with an ampersand to form the full
        // request string.
        sb.append("&").append(account.comUrl);
        EnoRequests.requestCached("bondconvertiblequery", sb.toString(), this);
        return true;
    }

    @Override
    public final void onError(String queryName, ErrorKind errorKind) {
        ConvertibleBondCallback callback = this.callback;
        if (callback != null)
            callback.onNetError(errorKind);
    }

    @Override
    public final void onData(String queryName, RecordTable[] tables) {
        ConvertibleBondCallback callback = this.callback;
        if (callback == null)
            return;
        //请求结果
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        RecordTable t = tables[0];
        // An error table carries its message as its first string, which becomes the onError text.
        if (t.isError()) {
            callback.onError(t.getFirstString());
            return;
        }
        ArrayList<AllotInfo> info = new ArrayList<AllotInfo>();
        t.moveFirst();
        while (!t.isAfterLast()) {
            AllotInfo allotInfo = new AllotInfo();
            allotInfo.stockName = t.getString("stkname");
            allotInfo.stockCode = t.getString("stkcode");
            allotInfo.fixPrice = t.getString("fixprice");
            allotInfo.market = t.getString("market");
            allotInfo.secuId = t.getString("secuid");
            allotInfo.fixPrice1 = t.getString("fixprice1");
            allotInfo.minQty1 = t.getString("minqty1");
            allotInfo.maxQty1 = t.getString("maxqty1");
            allotInfo.maxStkQty = t.getString("maxstkqty");
            allotInfo.maxStkQty1 = t.getString("maxstkqty1");
            // errorinfo is copied for each row and not checked here, so rows that carry an error
            // are still returned to the listener.
            allotInfo.errorInfo = t.getString("errorinfo");
            info.add(allotInfo);
            t.moveNext();
        }
        callback.onResult(info);
    }
}
