/*
 * Looks up the buy limits and details of one product and turns the first row of the reply into a
 * ProductDetail. queryMaxBuy sends a cached request tagged through funcTable. onData and onError
 * act only on replies whose tag funcTable.isLatestTag accepts, and then report through one of the
 * listener's three callbacks.
 */
package cn.com.ralvilix.model.trade.impl;

import android.text.TextUtils;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class MaxBuyQuery implements ResponseCallback {
    private final RequestTagger funcTable = new RequestTagger();
    private final MaxBuyListener listener;

    public MaxBuyQuery(MaxBuyListener listener) {
        this.listener = listener;
    }

    public final boolean queryMaxBuy(String comUrl, String productCode) {
        // An empty or null comUrl fails at once through onFail with no request sent, and returns
        // false so the caller can tell.
        if (TextUtils.isEmpty(comUrl)) {
            if (listener != null) {
                listener.onFail("没有登录信息");
            }
            return false;
        }
        String url = "tc_mfuncno=1400&tc_sfuncno=1702&" + comUrl;
        url += "&stkcode=";
        url += productCode;
        EnoRequests.requestCached(funcTable.withSequence("ttlMaxBuy"), url, this);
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
        // Failures are checked in order: no tables, then an error table whose first string is the
        // message, then an empty table. Each of these ends with onFail.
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
        if (table.rowCount == 0) {
            listener.onFail("没有数据");
            return;
        }

        // Only the first row is read, even if more rows are returned.
        table.moveFirst();
        ProductDetail item = new ProductDetail();
        item.productCode = table.getString("pdctcode");
        item.productName = table.getString("pdctname");
        // Each KeyValue keeps both the getText and the getString form of the same column, as desc
        // and value.
        KeyValue ghDays = new KeyValue();
        ghDays.desc = table.getText("gh_days");
        ghDays.value = table.getString("gh_days");
        item.ghDays = ghDays;
        KeyValue lastRate = new KeyValue();
        lastRate.desc = table.getText("lastrate");
        lastRate.value = table.getString("lastrate");
        item.lastRate = lastRate;

        item.bondAvailableAmt = table.getString("bondavlamt");
        item.buyUnit = table.getString("buyunit");
        item.buyUnitDesc = table.getString("buyunit_des");
        // autoBuyFlag is package-private in ProductDetail, so only this package can set it, and
        // isAutoBuy reads it.
        item.autoBuyFlag = table.getString("autobuyflag");
        item.contMaxDays = table.getString("contmaxdays");
        item.fundAvailable = table.getString("fundavl");
        item.maxStockQty = table.getString("maxstkqty");
        item.market = table.getString("market");
        item.secuId = table.getString("secuid");

        listener.onResult(item);
    }

    public interface MaxBuyListener {
        void onNetError(ErrorKind kind);
        void onResult(ProductDetail item);
        void onFail(String msg);
    }
}
