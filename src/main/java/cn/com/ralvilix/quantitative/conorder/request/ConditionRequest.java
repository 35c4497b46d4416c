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
 * to onError3 and onData selects the callback method.
 */
public final class ConditionRequest implements ResponseCallback {
    public String pageFrom;
    private Callback callback;

    public ConditionRequest(Callback callback) {
        this.callback = callback;
    }

    public final boolean queryCondition(AccountInfo accountInfo, String str, String str2) {
        // Nothing is sent when LoginUtil.checkLogin returns a non-empty message. That message goes
        // to onError and the method returns false.
        String b = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (b != null && b.length() > 0) {
            this.callback.onError(b);
            return false;
        }
        String str3 = "tc_mfuncno=1400&tc_sfuncno=433&" + accountInfo.comUrl + "&stkcode=" + str + "&request_from=tjd";
        // A null str2 omits secuid. pageFrom is concatenated as is, so it should be set before
        // calling, or the text "null" is sent.
        EnoRequests.sendRequest("con_query", ((str2 == null ? str3 : str3 + "&secuid=" + str2) + "&page_from=") + this.pageFrom, this);
        return true;
    }

    /**
     * Parameters map in order to secuid, market, stkcode, stkname, currentprice, alertprice,
     * alertdirecttype, alertdirect, orderprice, ordercount, orderbs, id, pageid, month, prodtype
     * and contid. Only alertdirecttype, alertdirect and prodtype are left out when null.
     */
    public final boolean submitOrder(AccountInfo accountInfo, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16) {
        String b = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (b != null && b.length() > 0) {
            this.callback.onError(b);
            return false;
        }
        String str17 = "tc_mfuncno=1400&tc_sfuncno=429&" + accountInfo.comUrl;
        String str18 = ((((((((((str17 + "&secuid=" + str) + "&market=" + str2) + "&stkcode=" + str3) + "&stkname=" + str4) + "&currentprice=" + str5) + "&alertprice=" + str6) + (str7 != null ? "&alertdirecttype=" + str7 : "")) + (str8 != null ? "&alertdirect=" + str8 : "")) + "&orderprice=" + str9) + "&ordercount=" + str10) + "&orderbs=" + str11;
        String str19 = ((((str18 + "&id=" + str12) + "&pageid=" + str13) + "&month=" + str14) + (str15 != null ? "&prodtype=" + str15 : "")) + "&clientfrom=" + 12;
        EnoRequests.sendRequest("con_order", str19 + "&contid=" + str16, this);
        return true;
    }

    @Override
    public final void onError3(String str, ErrorKind errorKind) {
        // "con_count" failures are not reported. Any tag other than "con_order" is reported as a
        // count response.
        if (!str.equals("con_count")) {
            if (str.equals("con_order")) {
                this.callback.onOrderResponse(errorKind);
            } else {
                this.callback.onCountResponse(errorKind);
            }
        }
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        if (recordTableArr.length == 0) {
            this.callback.onError("结果解析错误");
            return;
        }
        RecordTable recordTable = recordTableArr[0];
        if (recordTable.isError()) {
            // Errors are split by tag: order errors go to onOrderError, so the screen can tell
            // them from query errors.
            if (str.equals("con_count")) {
                recordTable.getFirstString();
            } else if (str.equals("con_order")) {
                this.callback.onOrderError(recordTable.getFirstString());
            } else {
                this.callback.onError(recordTable.getFirstString());
            }
            return;
        }
        if (str.equals("con_query")) {
            recordTable.getString("stkname");
            recordTable.getString("now");
            recordTable.getString("precision");
            recordTable.getString("unit");
            recordTable.getString("secuid");
            recordTable.getString("market");
            recordTable.getString("errinfo");
            recordTable.getDouble("zdf");
            // The whole first table is passed on as a field map keyed by column.
            this.callback.onConditionQueried(HqDataUtil.toFieldMap(recordTable));
        } else if (str.equals("con_order")) {
            this.callback.onOrderTips(recordTable.getString("tips"));
        } else if (str.equals("con_count")) {
            recordTable.getString("content");
            recordTable.getString("title");
        }
    }

    public interface Callback {
        void onConditionQueried(Map<String, FieldInfo> map);

        void onError(String str);

        void onOrderError(String str);

        void onOrderResponse(ErrorKind errorKind);

        void onCountResponse(ErrorKind errorKind);

        void onOrderTips(String str);
    }
}
