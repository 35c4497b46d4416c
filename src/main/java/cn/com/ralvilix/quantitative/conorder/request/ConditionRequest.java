/*
 * Builds the parameter strings for a condition lookup on one stock and for a condition-order
 * submission, and sends both through EnoRequests with this object as the response handler. A
 * failed login check stops either request before anything is built. Replies are routed by tag.
 * "con_order" results go to the order callbacks, "con_query" data goes to onConditionQueried, and
 * "con_count" data or errors never reach the callback. The public pageFrom field is read only by
 * queryCondition.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.Map;

/**
 * Sends condition queries ("con_query") and order submissions ("con_order"). The tag handed back
 * to onError and onData selects the callback method.
 */
public final class ConditionRequest implements ResponseCallback {
    /**
     * Holds the page_from value; no method of this class assigns it.
     */
    public String pageFrom;
    private Callback callback;

    public ConditionRequest(Callback callback) {
        this.callback = callback;
    }

    public final boolean queryCondition(AccountInfo accountInfo, String stockCode, String secuid) {
        // A non-empty string from checkLoginInfo is treated as an error message and passed to
        // onError, and no request goes out. A null or empty result lets the request proceed.
        String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            this.callback.onError(loginError);
            return false;
        }
        // Example: stockCode "600000" gives
        // "tc_mfuncno=1400&tc_sfuncno=433&<comUrl>&stkcode=600000&request_from=tjd" before secuid
        // and page_from are added.
        String params = "tc_mfuncno=1400&tc_sfuncno=433&" + accountInfo.comUrl + "&stkcode=" + stockCode + "&request_from=tjd";
        // A null secuid is left out. pageFrom is concatenated as is, so it should be set before
        // calling, or the text "null" is sent.
        EnoRequests.sendRequest("con_query", ((secuid == null ? params : params + "&secuid=" + secuid) + "&page_from=") + this.pageFrom, this);
        return true;
    }

    public final boolean submitOrder(AccountInfo accountInfo, String secuid, String market, String stockCode, String stockName, String currentPrice, String alertPrice, String alertDirectType, String alertDirect, String orderPrice, String orderCount, String orderBs, String id, String pageId, String month, String prodType, String contId) {
        // This is the same login check as in queryCondition, run before any order parameter is
        // built.
        String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            this.callback.onError(loginError);
            return false;
        }
        String baseParams = "tc_mfuncno=1400&tc_sfuncno=429&" + accountInfo.comUrl;
        // Only alertDirectType and alertDirect are left out when null. Every other argument is
        // concatenated as is, so a null there becomes the text "null".
        String orderParams = ((((((((((baseParams + "&secuid=" + secuid) + "&market=" + market) + "&stkcode=" + stockCode) + "&stkname=" + stockName) + "&currentprice=" + currentPrice) + "&alertprice=" + alertPrice) + (alertDirectType != null ? "&alertdirecttype=" + alertDirectType : "")) + (alertDirect != null ? "&alertdirect=" + alertDirect : "")) + "&orderprice=" + orderPrice) + "&ordercount=" + orderCount) + "&orderbs=" + orderBs;
        // prodType is also optional, clientfrom is fixed at 12, and contid is appended last in the
        // next step.
        String pageParams = ((((orderParams + "&id=" + id) + "&pageid=" + pageId) + "&month=" + month) + (prodType != null ? "&prodtype=" + prodType : "")) + "&clientfrom=" + 12;
        EnoRequests.sendRequest("con_order", pageParams + "&contid=" + contId, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Transport errors for "con_count" are dropped. "con_order" goes to onOrderResponse, and
        // any other tag, "con_query" included, goes to onCountResponse.
        if (!tag.equals("con_count")) {
            if (tag.equals("con_order")) {
                this.callback.onOrderResponse(errorKind);
            } else {
                this.callback.onCountResponse(errorKind);
            }
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // An empty table array is reported through the general onError whatever the tag is.
        if (tables.length == 0) {
            this.callback.onError("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            // A "con_count" error table reaches no callback.
            if (tag.equals("con_count")) {
                table.getFirstString();
            } else if (tag.equals("con_order")) {
                this.callback.onOrderError(table.getFirstString());
            } else {
                this.callback.onError(table.getFirstString());
            }
            return;
        }
        // A "con_query" reply hands the whole first table, converted by HqDataUtil.toFieldMap, to
        // onConditionQueried.
        if (tag.equals("con_query")) {
            table.getString("stkname");
            table.getString("now");
            table.getString("precision");
            table.getString("unit");
            table.getString("secuid");
            table.getString("market");
            table.getString("errinfo");
            table.getDouble("zdf");
            this.callback.onConditionQueried(HqDataUtil.toFieldMap(table));
        } else if (tag.equals("con_order")) {
            // A successful order reply passes only the tips column.
            this.callback.onOrderTips(table.getString("tips"));
        } else if (tag.equals("con_count")) {
            table.getString("content");
            table.getString("title");
        }
    }

    /**
     * Set once in the constructor. Its onError receives login failures, empty replies and server
     * errors for every tag other than "con_order" and "con_count".
     */
    public interface Callback {
        void onConditionQueried(Map<String, FieldInfo> map);

        void onError(String tag);

        void onOrderError(String tag);

        void onOrderResponse(ErrorKind errorKind);

        void onCountResponse(ErrorKind errorKind);

        void onOrderTips(String tag);
    }
}
