/*
 * Fetches the product list for an account. queryProductList checks the login data and sends a
 * tagged request. handleResult ignores replies whose tag is not the latest, reads every row of the
 * first table into a ProductItem, and passes the list to onProductList.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class ProductListQuery extends ParsedResponseHandler {
    /**
     * Keeps the latest request tag so that earlier, slower replies are dropped.
     */
    private RequestTagger requestHelper = new RequestTagger();

    public ProductListQuery(ProductListListener listener) {
        super(listener);
    }

    public boolean queryProductList(AccountInfo info) {
        String err = LoginUtil.checkLoginInfo(info.comUrl);
        // A non-empty login error ends the call with false and is reported through onError;
        // nothing is sent.
        if (err != null && err.length() > 0) {
            listener.onError(err);
            return false;
        }
        String url = "tc_mfuncno=2000&tc_sfuncno=14&" + info.comUrl;
        RequestSender.send(requestHelper.withSequence("fortune_star_productlist_query"), url, this);
        return true;
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        if (!requestHelper.isLatestTag(seq))
            return;

        // Only the first table is read; a null one ends handling without any callback.
        RecordTable table = tables[0];
        if (table == null) {
            return;
        }
        List<ProductItem> list = new ArrayList<>();
        // Rewinds before reading. For example, a three-row table yields three items in row order,
        // and an empty table yields an empty list that is still delivered.
        table.moveFirst();
        while (!table.isAfterLast()) {
            ProductItem item = new ProductItem();
            item.productCode = table.getString("prdcode");
            item.productName = table.getString("prdname");
            item.orgId = table.getString("orgid");
            item.orgName = table.getString("orgname");
            item.adjustTip = table.getString("recentadjusttip");
            item.expectancy = table.getString("exp");
            item.successRate = table.getString("suc");
            item.signFlag = table.getString("issign");

            list.add(item);
            table.moveNext();
        }

        ((ProductListListener) listener).onProductList(list);
    }

    public interface ProductListListener extends ParsedResponseListener {
        void onProductList(List<ProductItem> products);
    }
}
