/*
 * Sends three account queries to the trade server (status, condition and information) and turns
 * each reply into calls on one ChinextQueryCallback. Each query method first checks the login
 * state for the account's comUrl. A non-empty result is delivered to the matching error method
 * half a second later, and no request is sent. Otherwise the request goes out uncached under a
 * fixed tag, and onResult routes the reply by that tag, so each tag string must match between
 * sender and switch. onResult also handles a fourth tag, cybzqzdstatusquery, for serial-number
 * replies.
 */
package cn.com.ralvilix.model.trade.agreement;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ChinextStatusQuery implements ResultCallback {

    /**
     * Each query has its own success, error and network-error methods. onCodeExpired and the
     * serial-number methods are reached only from onResult.
     */
    public interface ChinextQueryCallback {
        void onStatusList(ArrayList<OrderForm> statusList, String remark);

        void onConditionError(String errInfo);

        void onSignStatus(String signFlag, String condition);

        void onStatusError(String errInfo);

        void onInformation(TradeNotice tips, String contactName, String contactMobile);

        void onInfoError(String errInfo);

        void onSerialNo(String serialNo);

        void onNoSerialNo();

        void onStatusNetError(ErrorKind error);

        void onConditionNetError(ErrorKind error);

        void onInfoNetError(ErrorKind error);

        void onZdStatusError(String errInfo);

        void onZdStatusNetError(ErrorKind error);

        void onCodeExpired();
    }

    /**
     * Package-visible so ZdStatusErrorTask can report through it.
     */
    ChinextQueryCallback callback;

    public ChinextStatusQuery(ChinextQueryCallback cb) {
        callback = cb;
    }

    /**
     * ai may be null; in that case comUrl stays empty and the login check receives an empty
     * string.
     */
    public final void queryStatus(AccountInfo ai) {
        String comUrl = "";
        if (ai != null) {
            comUrl = ai.comUrl;
        }
        final String loginState = LoginUtil.checkLoginInfo(comUrl);
        if (loginState != null && loginState.length() > 0) {
            // new Handler() binds to the calling thread's Looper, so these methods must be called
            // from a thread that has one. The error arrives after this method has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onStatusError(loginState);
                }
            }, 500);
        } else {
            // comUrl is appended as-is as the tail of the query string; e.g. a=1 gives
            // tc_mfuncno=1400&tc_sfuncno=3016&a=1.
            String paramStr = "tc_mfuncno=1400&tc_sfuncno=3016&" + comUrl;
            EnoRequests.requestUncachedLegacy("cybzqstatusquery", paramStr, this);
        }
    }

    public final void queryCondition(AccountInfo ai, String trdAcct) {
        String comUrl = "";
        if (ai != null) {
            comUrl = ai.comUrl;
        }
        final String loginState = LoginUtil.checkLoginInfo(comUrl);
        if (loginState != null && loginState.length() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onConditionError(loginState);
                }
            }, 500);
        } else {
            // The trailing & lets the optional pair be appended. With comUrl a=1 and trdAcct X the
            // request becomes tc_mfuncno=1400&tc_sfuncno=3014&a=1&trdacct1=X&stkbd1=00; without an
            // account it ends in a bare &.
            String paramStr = "tc_mfuncno=1400&tc_sfuncno=3014&" + comUrl + "&";
            if (trdAcct != null && trdAcct.length() > 0) {
                paramStr += "trdacct1=" + trdAcct + "&stkbd1=00";
            }
            EnoRequests.requestUncachedLegacy("cybzqconditionquery", paramStr, this);
        }
    }

    public final void queryInformation(AccountInfo ai, String trdAcct) {
        String comUrl = "";
        if (ai != null) {
            comUrl = ai.comUrl;
        }
        final String loginState = LoginUtil.checkLoginInfo(comUrl);
        if (loginState != null && loginState.length() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onInfoError(loginState);
                }
            }, 500);
        } else {
            // The second argument is sent as serial_no, not as a trading account.
            String paramStr = "tc_mfuncno=1400&tc_sfuncno=3017&" + comUrl + "&";
            if (trdAcct != null && trdAcct.length() > 0) {
                paramStr += "serial_no=" + trdAcct;
            }
            EnoRequests.requestUncachedLegacy("cybzqinformationquery", paramStr, this);
        }
    }

    @Override
    public void onResult(String key, byte[] data, ErrorKind error) {
        // rts and rt are shared by all branches, and each branch assigns them before reading.
        RecordTable[] rts;
        RecordTable rt;
        // Tags not listed are ignored, and every branch does nothing when callback is null.
        switch (key) {
            case "cybzqstatusquery":
                if (callback != null) {
                    if (error != null) {
                        callback.onStatusNetError(error);
                        return;
                    }
                    try {
                        // Status replies may carry two tables: status rows in the first and a tips
                        // row in the second.
                        rts = RecordTable.parseTables(data);
                    } catch (Exception e) {
                        callback.onStatusError("结果解析错误");
                        return;
                    }
                    // A reply without a first table is reported as an empty result, not as a list
                    // with no rows.
                    if (rts.length == 0 || rts[0] == null) {
                        callback.onStatusError("结果为空");
                        return;
                    }
                    rt = rts[0];
                    if (rt.isError()) {
                        callback.onStatusError(rt.getFirstString());
                        return;
                    }
                    String remark = "";
                    ArrayList<OrderForm> orderList = new ArrayList<>();
                    OrderForm model;
                    // Each row becomes one OrderForm whose fields carry status columns. market
                    // goes into orderPrice, ~market into orderQty, status and ~status into
                    // orderDate and orderTime, secuid into orderNo, secuseq into orderStatus and
                    // qryflag into orderType; readers of the list must use this mapping.
                    rt.moveFirst();
                    while (rt.isAfterLast() == false) {
                        model = new OrderForm();
                        model.orderPrice = rt.getString("market");
                        model.orderQty = rt.getString("~market");
                        model.orderDate = rt.getString("status");
                        model.orderTime = rt.getString("~status");
                        model.orderNo = rt.getString("secuid");
                        model.orderStatus = rt.getString("secuseq");
                        model.orderType = rt.getString("qryflag");
                        orderList.add(model);
                        rt.moveNext();
                    }
                    // Without a second table the remark stays an empty string.
                    if (rts.length > 1 && rts[1] != null) {
                        rt = rts[1];
                        remark = rt.getString("tips");
                    }
                    callback.onStatusList(orderList, remark);
                }
                break;
            case "cybzqconditionquery":
                if (callback != null) {
                    if (error != null) {
                        callback.onConditionNetError(error);
                        return;
                    }
                    try {
                        rt = new RecordTable(data);
                    } catch (Exception e) {
                        callback.onConditionError("结果解析错误");
                        return;
                    }
                    if (rt.isError()) {
                        callback.onConditionError(rt.getFirstString());
                        return;
                    }
                    // Only the first row is read.
                    rt.moveFirst();

                    String signFlag = rt.getString("sign_flag");
                    // A sign_flag of 0 is reported with an empty condition. A flag of 99 reports
                    // the reason column, but only when that column is non-empty; otherwise no
                    // callback fires. Any other value, including a missing column, is reported as
                    // an empty result.
                    if (signFlag != null && signFlag.equals("0")) {
                        callback.onSignStatus(signFlag, "");
                    } else if (signFlag != null && signFlag.equals("99")) {
                        String condition = rt.getString("reason");
                        if (condition != null && condition.length() > 0) {
                            callback.onSignStatus(signFlag, condition);
                        }
                    } else {
                        callback.onConditionError("结果为空");
                    }
                }
                break;
            case "cybzqzdstatusquery":
                if (callback != null) {
                    if (error != null) {
                        callback.onZdStatusNetError(error);
                        return;
                    }
                    try {
                        rt = new RecordTable(data);
                    } catch (Exception e) {
                        callback.onZdStatusError("结果解析错误");
                        return;
                    }
                    if (rt.isError()) {
                        callback.onZdStatusError(rt.getFirstString());
                        return;
                    }
                    rt.moveFirst();
                    // A missing or empty serial_no goes to onNoSerialNo, not to an error.
                    String serialNo = rt.getString("serial_no");
                    if (serialNo != null && serialNo.length() > 0) {
                        callback.onSerialNo(serialNo);
                    } else {
                        callback.onNoSerialNo();
                    }
                }
                break;
            case "cybzqinformationquery":
                if (callback != null) {
                    if (error != null) {
                        callback.onInfoNetError(error);
                        return;
                    }
                    try {
                        // Information replies hold the notice in the first table and a contact row
                        // in the second.
                        rts = RecordTable.parseTables(data);
                    } catch (Exception e) {
                        callback.onInfoError("结果解析错误");
                        return;
                    }
                    if (rts.length == 0 || rts[0] == null) {
                        callback.onInfoError("结果为空");
                        return;
                    }
                    rt = rts[0];
                    if (rt.isError()) {
                        String errCode = rt.getString("errcode");
                        // Error code 6001 is singled out and reported through onCodeExpired with
                        // no message; every other error passes its first string to onInfoError.
                        if (errCode != null && errCode.equals("6001")) {
                            callback.onCodeExpired();
                        } else {
                            callback.onInfoError(rt.getFirstString());
                        }
                        return;
                    }
                    rt.moveFirst();
                    TradeNotice tips = new TradeNotice();
                    tips.type = rt.getString("type");
                    tips.title = rt.getString("title");
                    tips.content = rt.getString("content");
                    tips.webAddr = rt.getString("webaddr");
                    // The notice is passed on only together with a contact row; a reply without
                    // the second table produces no callback.
                    if (rts.length > 1 && rts[1] != null) {
                        rt = rts[1];
                        String contactName = rt.getString("name");
                        String contactMobile = rt.getString("mobile_tel");
                        callback.onInformation(tips, contactName, contactMobile);
                    }
                }
                break;
        }
    }

}
