/*
 * Fetches the hot-product list and pushes it to a HotProductView. requestProducts builds the query
 * string and sends it under the fixed token "hotproduct". handleResult walks every row of the
 * first record table, maps each row into a HotProductItem, stores the new list in products and
 * passes that same list to the view. No tag check is made, so every reply that reaches
 * handleResult replaces the stored list.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountManager;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class HotProductPresenter extends ParsedResponseHandler {
    @Override
    public final void handleResult(String token, RecordTable[] records) {
        HotProductView view = (HotProductView) listener;
        RecordTable result = records[0];
        ArrayList<HotProductItem> tmpList = new ArrayList<>();
        // Starts at the first row; an empty table yields an empty list, which still reaches the
        // view and makes hasProducts false.
        for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
            HotProductItem item = new HotProductItem();
            item.name = result.getString("name");
            item.code = result.getString("code");
            item.tag = result.getString("cpbq");
            item.value1 = result.getString("value1");
            item.value1Title = result.getString("value1title");
            item.value2 = result.getString("value2");
            item.value2Title = result.getString("value2title");
            item.value3 = result.getString("value3");
            item.value3Title = result.getString("value3title");
            item.status = result.getString("status");
            item.statusDesc = result.getString("statusdesc");
            item.statusTime = result.getString("statustime");
            item.dispClass = result.getString("dispclass");
            item.saleSystem = result.getString("salesys");
            item.rightToken = result.getString("righttoken");
            item.productRename = result.getString("prdrename");
            tmpList.add(item);
        }
        products = tmpList;
        view.showProducts(tmpList);
    }

    public final boolean requestProducts(String custid, String pxcode) {
        String url = "tc_mfuncno=1200&tc_sfuncno=2";
        // Null or empty ids are left out of the query; for example, custid "" and pxcode "x" give
        // "tc_mfuncno=1200&tc_sfuncno=2&orgid=x&tradeloginstatus=" followed by the login state.
        if (custid != null && custid.length() > 0) {
            url += "&custid=" + custid;
        }
        if (pxcode != null && pxcode.length() > 0) {
            url += "&orgid=" + pxcode;
        }
        url += "&tradeloginstatus=" + AccountManager.getLoginState();
        HomeHttp.request("hotproduct", url, this);
        // Always true; the products themselves arrive later through handleResult.
        return true;
    }
    public ArrayList<HotProductItem> products;
    public final boolean hasProducts() {
        return this.products != null && this.products.size() > 0;
    }
    public interface HotProductView extends ParsedResponseListener{
        void showProducts(ArrayList<HotProductItem> products);
    }

    public HotProductPresenter(HotProductView view) {
        super(view);
    }
}
