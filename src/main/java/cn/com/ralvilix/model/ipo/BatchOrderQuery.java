/*
 * Turns the result of a batch subscription order into per-stock outcomes. As a ResponseCallback it
 * receives either onError, which is passed on as onNetError, or the parsed tables in onData, where
 * only the first table is read. A row counts as a failure when its error column is non-empty and
 * as a success otherwise, and both counts plus the rows go to the listener.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.trade.stock.StockDetail;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 处理打包申购委托的结果
 */
public final class BatchOrderQuery implements ResponseCallback {
    /**
     * Public and may be null; both entry points do nothing when no listener is set.
     */
    public BatchOrderCallback callback;

    public BatchOrderQuery(BatchOrderCallback callback) {
        this.callback = callback;
    }

    public interface BatchOrderCallback {
        void onResult(int totalSucc, int totalFail, ArrayList<StockDetail> orders);
        void onNetError(ErrorKind errorKind);
        void onError(String msg);
    }

    @Override
    public final void onError(String queryName, ErrorKind errorKind) {
        BatchOrderCallback callback = this.callback;
        if (callback != null)
            callback.onNetError(errorKind);
    }

    @Override
    public final void onData(String queryName, RecordTable[] tables) {
        BatchOrderCallback callback = this.callback;
        if (callback == null)
            return;
        //请求结果
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        RecordTable t = tables[0];
        if (t.isError()) {
            callback.onError(t.getFirstString());
            return;
        }
        ArrayList<StockDetail> orders = new ArrayList<>();
        int totalSucc = 0, totalFail = 0;
        t.moveFirst();
        while (!t.isAfterLast()) {
            StockDetail stkDetail = new StockDetail();
            stkDetail.stockCode = t.getString("stkcode");
            String errorInfo = t.getString("error");
            // A row whose error text is missing or empty counts as a success; for example, three
            // rows with one error give totalSucc 2 and totalFail 1. Only successful rows get an
            // order number.
            if (errorInfo != null && errorInfo.length() > 0) {
                totalFail++;
                stkDetail.enabled = false;
                stkDetail.errorInfo = errorInfo;
            }
            else {
                totalSucc ++;
                stkDetail.enabled = true;
                //委托编号
                stkDetail.orderNo = t.getString("ordersno");
            }
            orders.add(stkDetail);
            t.moveNext();
        }
        callback.onResult(totalSucc, totalFail, orders);
    }
}
