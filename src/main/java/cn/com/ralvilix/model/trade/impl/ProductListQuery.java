/*
 * Fetches the products available to an account and maps every row of the reply to a ProductItem.
 * queryProducts checks the login info first, then sends a cached request tagged through funcTable.
 * onData and onError act only on replies that funcTable.isLatestTag accepts, and each reports
 * through one listener callback.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ProductListQuery implements ResponseCallback {
    private final RequestTagger funcTable = new RequestTagger();
    private final ProductListListener listener;

    public ProductListQuery(ProductListListener listener) {
        this.listener = listener;
    }

    public final boolean queryProducts(AccountInfo accountInfo) {
        // A null account is checked as an empty login string.
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        String errorText = LoginUtil.checkLoginInfo(loginInfo);
        // Any non-empty message from checkLoginInfo counts as a failure: it goes to onFail and no
        // request is sent.
        if (errorText != null && errorText.length() > 0) {
            if (listener != null) {
                listener.onFail(errorText);
            }
            return false;
        }
        String url = "tc_mfuncno=1400&tc_sfuncno=1701&" + accountInfo.comUrl;
        EnoRequests.requestCached(funcTable.withSequence("ttlproduct"), url, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind kind) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        listener.onNetError(kind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        // Zero tables gives a fixed parse-error message, while an error table gives its own first
        // string.
        if (tables.length == 0) {
            listener.onFail("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            String error = table.getFirstString();
            listener.onFail(error);
            return;
        }

        // A valid table with no rows gives an empty list through onProductList rather than a
        // failure, unlike MaxBuyQuery.
        ArrayList<ProductItem> result = new ArrayList<>();
        table.moveFirst();
        // The moveNext at the end of each pass advances the loop, and items are added in table
        // order.
        while (!table.isAfterLast()) {
            ProductItem item = new ProductItem();
            item.productCode = table.getString("pdctcode");
            item.productName = table.getString("pdctname");
            KeyValue ghDays = new KeyValue();
            ghDays.desc = table.getText("gh_days");
            ghDays.value = table.getString("gh_days");
            item.ghDays = ghDays;
            KeyValue lastRate = new KeyValue();
            lastRate.desc = table.getText("lastrate");
            lastRate.value = table.getString("lastrate");
            item.lastRate = lastRate;
            item.bondAvailableAmt = table.getString("bondavlamt");
            // bondbalamt_des is read only as a string, with no KeyValue pair.
            item.bondBalanceDesc = table.getString("bondbalamt_des");
            result.add(item);
            table.moveNext();
        }

        listener.onProductList(result);
    }

    public interface ProductListListener {
        void onNetError(ErrorKind kind);
        void onFail(String msg);
        void onProductList(ArrayList<ProductItem> items);
    }
}
