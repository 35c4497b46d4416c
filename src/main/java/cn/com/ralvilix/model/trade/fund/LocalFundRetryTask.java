/*
 * Max-amount query and order for a local fund. A query reply with errcode 1010 and an errorinfo
 * text asks the StockSelectListener to select the code in its mststkcode column, with no account.
 * Numbered query tags let the handler count such replies from back-to-back queries and report the
 * error once the count is reached. Order replies use OrderRequest's default handling.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import cn.com.ralvilix.trade.localfund.StockSelectListener;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class LocalFundRetryTask extends OrderRequest {

    private StockSelectListener localFund;
    /**
     * Raised before each query, so tags are numbered from 1 and a lastSeq of 0 means no 1010 reply
     * has been recorded yet.
     */
    private int requestCount;
    /**
     * Count of 1010 replies from consecutive queries. It is cleared on a gap, after reporting, or
     * when the returned code is null or not six characters long.
     */
    private int retryCount;
    private int lastSeq;

    public LocalFundRetryTask(StockSelectListener listener) {
        super();
        localFund = listener;
    }

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String positionStr) {
        requestCount++;
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1508");
        s.append('&').append(positionStr).append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        EnoRequests.requestCached("QueryStockMaxAmount" + requestCount, s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1509");
        s.append('&').append(positionStr).append("&qty=").append(quantity);
        s.append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        s.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", s.toString(), this);
    }

    /**
     * Trace: QueryStockMaxAmount1 returns 1010; lastSeq is 0, so retryCount becomes 1 and the code
     * is selected. If query 2 also returns 1010, retryCount reaches 2, errInfo is reported and the
     * count resets. A 1010 on query 5 after lastSeq 2 sets the count to 0 rather than raising it.
     */
    @Override
    public final void handleMaxAmountResult(String requestTag, RecordTable[] resultSet) {
        if (resultSet.length == 0) {
            callback.onMaxAmountError("结果解析错误");
        } else {
            // the request counter follows the "QueryStockMaxAmount" prefix of the tag
            int seq = Integer.parseInt(requestTag.substring(19));
            RecordTable result = resultSet[0];
            if (result.isError()) {
                callback.onMaxAmountError(result.getFirstString());
            } else {
                String errcode = result.getString("errcode");
                String errInfo = result.getString("errorinfo");
                // A 1010 reply without errorinfo falls to the success branch and is parsed as
                // fields.
                if (errcode != null && errcode.equals("1010") && errInfo != null) {
                    if (lastSeq != 0 && seq - lastSeq != 1) {
                        retryCount = 0;
                    } else {
                        retryCount++;
                    }
                    lastSeq = seq;
                    if (retryCount >= 2) {
                        callback.onMaxAmountError(errInfo);
                        retryCount = 0;
                    } else {
                        String stkcode = result.getString("mststkcode");
                        // A missing or wrongly sized code clears the count, but the listener is
                        // still called with it.
                        if (stkcode == null || stkcode.length() != 6) {
                            retryCount = 0;
                        }
                        localFund.onStockSelected(stkcode, null);
                    }
                } else {
                    EnumMap<TradeField, String> values = TradeFieldParser.parseFields(result);
                    callback.onMaxAmountSuccess(values);
                }
            }
        }
    }
}
