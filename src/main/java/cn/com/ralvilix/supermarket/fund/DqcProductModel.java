/*
 * Loads a paged product list, twenty rows per request, and keeps every loaded row in one growing
 * list. requestDqcList sends the query with the current paging position. onData appends the rows,
 * moves the position to the last row's code and hands the whole list to the callback. clear()
 * resets the list, the organisation and the position, so the next request starts from the first
 * page.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.account.AccountManager;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class DqcProductModel implements ResponseCallback {

    public static final class DqcProduct {
        public String name;
        public String code;
        public String tag;
        public String value1;
        public String value1Title;
        public String value2;
        public String value2Title;
        public String status;
        public String statusDesc;
        public String statusTime;
        public String dispClass;
        public String salesSys;
        public String rightToken;
        public String rename;

        @Override
        public final String toString() {
            return code;
        }

        public final boolean isTradable() {
            return FundStatusUtil.isStateOne(rightToken) || FundStatusUtil.isStateTwo(rightToken);
        }
    }

    public interface DqcProductCallback {
        void onItems(ArrayList<DqcProduct> item);

        void onError(String errMsg);

        void onNetError(ErrorKind error);
    }

    private final DqcProductCallback callback;

    public DqcProductModel(DqcProductCallback callback) {
        this.callback = callback;
    }

    /**
     * Rows accumulate across pages. getItems and onItems both hand out this same list, so later
     * pages and clear() change what callers already hold.
     */
    private final ArrayList<DqcProduct> items = new ArrayList<>();

    public final ArrayList<DqcProduct> getItems() {
        return items;
    }

    private String orgId;

    public final String getOrgId() {
        return orgId;
    }

    // Code of the last loaded item, sent as paging position
    private String lastCode;

    /**
     * Paging continues from lastCode whatever orgId is passed, so call clear() before switching
     * organisation or reloading. A first call with org "X" sends
     * ...&count=20&orgid=X&req_version=1; after a page ending in code "C", the next call adds
     * &poststr=C before the orgid.
     */
    public final void requestDqcList(String orgId) {
        StringBuilder  strUrl =
            new StringBuilder("tc_mfuncno=1100&tc_sfuncno=304&key=prddqcplist");
        strUrl.append("&tradeloginstatus=")
            .append(AccountManager.getLoginState());
        strUrl.append("&count=20");
        if (lastCode != null) {
            strUrl.append("&poststr=").append(lastCode);
        }
        if (orgId != null) {
            strUrl.append("&orgid=").append(orgId);
        }
        // Stored even when null, so getOrgId reflects the most recent request.
        this.orgId = orgId;
        strUrl.append("&req_version=1");

        HqRequestSender.send(getClass().getSimpleName(), strUrl.toString(), this);
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (results.length == 0) {
            callback.onError("结果为空");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            callback.onError(table.getFirstString());
            return;
        }
        DqcProduct item;
        // A page with no rows leaves lastCode as it was and still calls onItems with the list
        // loaded so far.
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            item = new DqcProduct();
            item.name = table.getString("name");
            item.code = table.getString("code");
            item.tag = table.getString("cpbq");
            item.value1 = table.getString("value1");
            item.value1Title = table.getString("value1title");
            item.value2 = table.getString("value2");
            item.value2Title = table.getString("value2title");
            item.status = table.getString("status");
            item.statusDesc = table.getString("statusdesc");
            item.statusTime = table.getString("statustime");
            item.dispClass = table.getString("dispclass");
            item.salesSys = table.getString("salesys");
            item.rightToken = table.getString("righttoken");
            item.rename = table.getString("prdrename");
            items.add(item);
            lastCode = item.code;
        }
        callback.onItems(items);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        callback.onNetError(error);
    }

    public final void clear() {
        items.clear();
        orgId = null;
        lastCode = null;
    }
}
