/*
 * Queries a cash product summary and turns the reply into order rows for a
 * CashProductBriefCallback. queryCashProductBrief first validates the login data, then sends a
 * cached legacy request tagged "CashProductBriefQuery" with this object as the result sink.
 * onResult parses the reply tables and reports one of: a network error, a failure, a risk error
 * for error code "6002", or the first table parsed as orders.
 */
package cn.com.ralvilix.model.trade.cash;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.OrderListener;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class CashProductBriefHandler implements ResultCallback {
    public interface CashProductBriefCallback extends OrderListener {
        void onRiskError(String msg);
    }

    /**
     * Receives every outcome; onResult returns silently when it is null.
     */
    final CashProductBriefCallback handler;

    public CashProductBriefHandler(CashProductBriefCallback cashProductBriefCallback) {
        this.handler = cashProductBriefCallback;
    }

    public final void queryCashProductBrief(final AccountInfo info) {
        final String comUrl = info != null ? info.comUrl : "";
        final String message = LoginUtil.checkLoginInfo(comUrl);
        // A non-empty check message stops the request. The failure is posted on a Handler bound to
        // the calling thread's Looper and arrives 500 ms later, never during this call.
        if(message != null && message.length() > 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.onFail(message);
                }
            },500);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1041&");
        sb.append(comUrl);
        EnoRequests.requestCachedLegacy("CashProductBriefQuery", sb.toString(), this);
    }

    @Override
    public final void onResult(String reqId, byte[] result, ErrorKind errKind) {
        if (handler == null)
            return;
        if (errKind != null) {
            handler.onResponse(errKind);
            return;
        }
        // Replies with any other request id are dropped without a callback.
        if (reqId.equals("CashProductBriefQuery")) {
            RecordTable[] tables;
            try {
                tables = RecordTable.parseTables(result);
            } catch (Exception exp) {
                handler.onFail("结果解析错误");
                return;
            }

            if (tables.length > 0 && tables[0].isError()) {
                if("6002".equals(tables[0].getString("errcode"))){
                    handler.onRiskError(tables[0].getFirstString());
                }else {
                    handler.onFail(tables[0].getFirstString());
                }
            } else if (tables.length > 0) {
                handler.onOrders(OrderDataParser.parseOrderList(tables[0]));
            } else {
                handler.onFail("结果解析错误");
            }
        }
    }
}
