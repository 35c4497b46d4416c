/*
 * Sends a single batch subscription request for several orders and reports how many succeeded and
 * failed. submitBatchOrder checks the inputs and the login info, picks function numbers by login
 * type, packs every order into one "bundle" parameter and sends "stockorderbat". onResult reads
 * the reply table row by row, one row per stock, into per-stock results. Failures along the way go
 * to onBatchFailed or onBatchNetError, and all callbacks are skipped when the listener is null.
 */
package cn.com.ralvilix.model.trade.stock;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatchOrderRequest implements ResultCallback {

    public interface BatchOrderListener {
        void onBatchResult(int succeCount, int failCount, HashMap<String, StockDetail> stockMap);

        void onBatchNetError(ErrorKind kind);

        void onBatchFailed(String reason);
    }

    private BatchOrderListener listener;

    public BatchOrderRequest(BatchOrderListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list, or a null account, fails at once. This also guarantees that the bundle
     * below ends with a "|" that can be removed.
     */
    public final void submitBatchOrder(ArrayList<StockOrderItem> orders, AccountInfo accountInfo) {
        if (orders == null || orders.size() == 0 || accountInfo == null) {
            if (listener != null) {
                listener.onBatchFailed("批量申购新股参数为空");
            }
            return;
        }

        String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            if (listener != null) listener.onBatchFailed(loginError);
            return;
        }

        //构造芯批量参数
        StringBuilder paramsBuilder = new StringBuilder();
        //　设置芯批量的交易类型
        switch (accountInfo.loginType) {
            // Only the common and credit login types have function numbers; any other type fails
            // before anything is sent.
            case LOGIN_TYPE_COMMON:
                //普通认证-新股
                paramsBuilder.append("tc_mfuncno=1400&tc_sfuncno=1006");
                break;
            case LOGIN_TYPE_CREDIT:
                //信用认证-新股
                paramsBuilder.append("tc_mfuncno=1400&tc_sfuncno=536");
                break;
            default:
                if (listener != null)
                    listener.onBatchFailed("交易类型错误.");
                return;
        }
        paramsBuilder.append("&").append(accountInfo.comUrl);
        // elapsedRealtime is milliseconds since boot, not wall-clock time.
        paramsBuilder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        // 设置参数
        paramsBuilder.append("&bundle=");
        // Each order adds "secuid,stkcode,bpv,price,B,amount|", and every order is sent as a buy.
        // For example, two orders give "A1,600001,x,10.5,B,1000|A2,...|", and the trailing "|" is
        // then deleted.
        for (StockOrderItem order : orders) {
            paramsBuilder.append(order.secuid).append(",").append(order.stockCode).append(",")
                    .append(order.bpv).append(",").append(order.price).append(",")
                    .append("B").append(",").append(order.amount).append("|");
        }
        // 去除多余的“|”
        paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);

        EnoRequests.requestUncachedLegacy("stockorderbat", paramsBuilder.toString(), this);
    }

    @Override
    public final void onResult(String requestName, byte[] data, ErrorKind errorKind) {
        // Replies with any other request name are ignored.
        switch (requestName) {
            case "stockorderbat":
                if (listener != null) {
                    if (errorKind != null) {
                        listener.onBatchNetError(errorKind);
                    } else {
                        // 解析返回的数据
                        RecordTable result = null;
                        try {
                            // An unparsable reply is reported as a parse failure rather than
                            // thrown.
                            result = new RecordTable(data);
                        } catch (Exception e) {
                            listener.onBatchFailed("结果解析错误");
                            return;
                        }
                        if (result.isError()) {
                            // 服务器返回的错误
                            listener.onBatchFailed(result.getFirstString());
                        } else {
                            HashMap<String, StockDetail> stockMap = new HashMap<>();
                            int succeCount = 0;
                            int failCount = 0;
                            // 获取申购结果
                            for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                                // Each row is one stock. A non-empty "error" column counts as a
                                // failure and keeps the message. Otherwise the row counts as a
                                // success and its "ordersno" is stored in the market field.
                                StockDetail stock = new StockDetail();
                                stock.stockCode = result.getString("stkcode");
                                // 获取对应委托结果
                                String error_info = result.getString("error");
                                if (error_info != null && error_info.length() > 0) {
                                    ++failCount;
                                    stock.enabled = false;
                                    stock.errorInfo = error_info;
                                } else {
                                    ++succeCount;
                                    stock.enabled = true;
                                    stock.market = result.getString("ordersno");
                                }
                                // The map is keyed by stock code, so rows that repeat a code
                                // overwrite each other while still adding to the counts. The
                                // counts can then exceed the map size.
                                stockMap.put(stock.stockCode, stock);
                            }
                            listener.onBatchResult(succeCount, failCount, stockMap);
                        }
                    }
                }
                break;
        }
    }
}
