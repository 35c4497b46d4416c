/*
 * Requests one page of five products and delivers each response as a fresh list of FundRecord
 * objects. The model keeps no paging state: the caller passes the position string for the next
 * page, and each onData call builds a new list rather than adding to an earlier one.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class FdcProductListModel implements ResponseCallback {
    public interface FdcProductListCallback {
        void onPrdList(ArrayList<FundRecord> productList);
        void onParseError(String errMsg);
        void onNetError(ErrorKind error);
    }

    private FdcProductListCallback listener;

    public FdcProductListModel(FdcProductListCallback callback) {
        listener = callback;
    }

    public final boolean requestPrdList(final String postString) {
        String strUrl =
            "tc_mfuncno=1100&tc_sfuncno=304&key=prdfdcplist"
                + "&count=5";
        // A null or empty position asks for the first page.
        if (postString != null && postString.length() > 0) {
            strUrl += "&poststr=" + postString;
        }
        HqRequestSender.send("fmplist", strUrl, this);
        // Returns true for every request; nothing in this method reports failure.
        return true;
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        RecordTable result = null;
        // Only the first table is read; a null or empty array counts as a parse error.
        if (results != null && results.length > 0) {
            result = results[0];
        }
        if (result == null) {
            listener.onParseError("结果解析错误");
            return;
        }
        if (result.isError()) {
            listener.onParseError(result.getFirstString());
            return;
        }
        ArrayList<FundRecord> productList = new ArrayList<>();
        FundRecord product;
        for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
            product = new FundRecord();
            product.name = result.getString("name");
            product.code = result.getString("code");
            product.tag = result.getString("cpbq");
            // The value/title pairs go into FundRecord's extra fields: value1 to extra3 and its
            // title to extra1, value2 to extra4 and its title to extra2. statustime goes into
            // orderFlag.
            product.extra3 = result.getString("value1");
            product.extra1 = result.getString("value1title");
            product.extra4 = result.getString("value2");
            product.extra2 = result.getString("value2title");
            product.status = result.getString("status");
            product.statusDesc = result.getString("statusdesc");
            product.orderFlag = result.getString("statustime");
            product.dispClass = result.getString("dispclass");
            productList.add(product);
        }
        listener.onPrdList(productList);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (listener != null) {
            listener.onNetError(error);
        }
    }
}
