package cn.com.ralvilix.quantitative.conorder.request;

import android.util.Pair;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;

import com.talvirex.table.RecordTable;

/**
 * Handles T0 replies by tag: subscribe, position query, estimate and max-quantity query. Only the
 * position query is sent from this class.
 */
public final class T0Query extends ParsedResponseHandler {
    public T0Query(Callback callback) {
        super(callback);
    }

    public final void queryPosition(String str, String str2, String str3, String str4) {
        // str2 and str3 are joined with a dot into a single code parameter.
        EnoRequests.sendRequest("condition_t0_query", ("tc_mfuncno=1400&tc_sfuncno=441&" + str) + "&code=" + str2 + "." + str3 + "&secuid=" + str4, this);
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        // Subscribe errors go to onSubscribeError before the base class sees them. Errors for
        // other tags, and all successful replies, go through super.onData.
        if (str.equals("condition_t0_subscribe") && recordTableArr.length != 0 && recordTableArr[0] != null && recordTableArr[0].isError()) {
            ((Callback) this.listener).onSubscribeError(recordTableArr[0].getFirstString());
        } else {
            super.onData(str, recordTableArr);
        }
    }

    @Override
    public final void handleResult(String str, RecordTable[] recordTableArr) {
        switch (str) {
            case "condition_t0_subscribe": {
                // Each case reads only the first table, and an empty array throws here.
                RecordTable recordTable = recordTableArr[0];
                String string = recordTable.getString("tips");
                ((Callback) this.listener).onT0Query(new Pair<String, String>(string, recordTable.getString("contractid")));
                break;
            }
            case "condition_t0_query": {
                RecordTable recordTable2 = recordTableArr[0];
                Callback callback = (Callback) this.listener;
                StockPosition stockPosition = new StockPosition();
                // Quote fields come from the whole row. Account fields are copied as raw strings,
                // and StockPosition parses them when asked.
                stockPosition.quoteFields = HqDataUtil.parseRow(recordTable2);
                stockPosition.availableFund = recordTable2.getString("fundavl");
                stockPosition.maxQty = recordTable2.getString("maxqty");
                stockPosition.profitPrice = recordTable2.getString("profitprice");
                stockPosition.stockQty = recordTable2.getString("stkqty");
                stockPosition.market = recordTable2.getString("market");
                stockPosition.availableQty = recordTable2.getString("stkavl");
                stockPosition.lowQty = recordTable2.getString("lowqty");
                stockPosition.priceUnit = recordTable2.getString("jgdw");
                callback.onPositionLoaded(stockPosition);
                break;
            }
            case "condition_t0_estimate": {
                RecordTable recordTable3 = recordTableArr[0];
                EstimateInfo estimateInfo = new EstimateInfo();
                estimateInfo.estimatePrice = recordTable3.getString("estimateprice");
                estimateInfo.estimateProfit = recordTable3.getString("estimateprofit");
                estimateInfo.estimatePriceInfo = recordTable3.getString("estimatepriceinfo");
                estimateInfo.buyPrice = recordTable3.getString("buyprice");
                estimateInfo.sellPrice = recordTable3.getString("sellprice");
                ((Callback) this.listener).onEstimateLoaded(estimateInfo);
                break;
            }
            case "condition_t0_query_amount": {
                RecordTable recordTable4 = recordTableArr[0];
                ((Callback) this.listener).onMaxQtyLoaded(recordTable4.getString("maxstkqty"));
                break;
            }
            // Unknown tags are ignored.
            default:
                break;
        }
    }

    public interface Callback extends ParsedResponseHandler.ParsedResponseListener {
        void onT0Query(Pair<String, String> pair);

        void onPositionLoaded(StockPosition stockPosition);

        void onEstimateLoaded(EstimateInfo estimateInfo);

        void onSubscribeError(String str);

        void onMaxQtyLoaded(String str);
    }
}
