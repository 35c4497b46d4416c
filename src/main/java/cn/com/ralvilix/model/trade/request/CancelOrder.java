/*
 * Cancels one or more orders in a single request. parseRecords checks the login info, joins the
 * chosen rows' order dates and order numbers into two parameters and sends them with this object
 * as the reply handler. handleResponse then turns the reply into one listener call: network errors
 * go to onNetError, and unparsable bytes or a server error table go to onError. Otherwise the
 * reply's failed field is passed to onMessage.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeActionListener;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

/**
 * 港股通取消委托的请求封装类
 */

public final class CancelOrder extends TradeListBase {

    public CancelOrder(TradeActionListener tradeActionListener) {
        super(tradeActionListener);
    }

    @Override
    public final boolean parseRecords(AccountInfo accountInfo, List<EnumMap<TradeField, Object>> rows) {
        // A non-empty message from checkLoginInfo stops the cancel before anything is sent, and
        // false tells the caller no request went out.
        String errMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (errMsg!=null && errMsg.length()>0) {
            listener.onError(errMsg);
            return false;
        }
        String params = "tc_mfuncno=1400&tc_sfuncno=1557&"+accountInfo.comUrl;

        // Order dates and order numbers are each joined across all given rows and sent together as
        // orderdate and snos.
        String orderdate = joinValues(rows, TradeField.ORDERDATE);
        String orderno = joinValues(rows, TradeField.ORDERSNO);
        params += "&orderdate=" + orderdate + "&snos="+orderno;

        EnoRequests.requestUncachedLegacy(responseFilter.withSequence("hksc_cancelOrder"), params, this);
        return true;
    }

    @Override
    public final void handleResponse(byte[] data, com.talvirex.net.ErrorKind errorKind) {
        if( listener==null ){
            return;
        }
        if (errorKind != null) {
            listener.onNetError(errorKind);
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }
        table.getString("success");
        String failed = table.getString("failed");
        listener.onMessage(failed);
    }
}
