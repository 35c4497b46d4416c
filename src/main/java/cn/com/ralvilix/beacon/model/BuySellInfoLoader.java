/*
 * Loads a buy/sell list in two stages: a BeaconRequest fetches the dates and the entries for one
 * side, then a QuoteRequest fetches quotes for the listed codes so each entry gets its latest
 * price before BuySellCallback.onLoaded fires. requestBuySellInfo must run first, since it creates
 * the QuoteRequest and records which side to read. onResult builds the entries and starts the
 * quote stage, and cancelRequest stops only that stage. Failures in either stage go to onFailed or
 * onNetFail.
 */
package cn.com.ralvilix.beacon.model;

import android.text.TextUtils;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 买卖信息加载器
 */

public final class BuySellInfoLoader implements BeaconRequest.ResultListener {
    public interface BuySellCallback {
        void onFailed();

        void onNetFail(ErrorKind err);

        void onLoaded(String lastDate, ArrayList<String> dateList, ArrayList<BuySellEntry> bsInfoList);
    }

    BuySellCallback callback;
    /**
     * Side chosen at request time; "0" reads the sell array, anything else, null included, reads
     * the buy array.
     */
    private String bsType;
    /**
     * Replaced on every requestBuySellInfo call; onResult starts the quote stage only when it is
     * non-null.
     */
    QuoteRequest quoteRequest;
    private BeaconRequest requester = new BeaconRequest(this);

    public BuySellInfoLoader(BuySellCallback callback) {
        this.callback = callback;
    }

    public final void requestBuySellInfo(String stockCode, String type) {
        quoteRequest = new QuoteRequest();
        bsType = type;

        Map<String, String> params = new HashMap<String, String>() {
        };
        // The key is the fixed prefix alone for a null or empty code, otherwise prefix, a pipe and
        // the code, e.g. code 600000 gives "dkfxbyj|600000".
        if (TextUtils.isEmpty(stockCode)) {
            params.put("key", "dkfxbyj");
        } else {
            params.put("key", "dkfxbyj" + "|" + stockCode);
        }
        // Sent with function numbers 1100 and 63; the reply is handled by the listener methods
        // below.
        requester.send("1100", "63", params);
    }

    @Override
    public final void onNetError(ErrorKind err) {
        callback.onNetFail(err);
    }

    @Override
    public final void onError(String msg) {
        callback.onFailed();
    }

    @Override
    public final void onResult(String responseStr) {
        if (responseStr == null || responseStr.length() == 0) {
            callback.onFailed();
            return;
        }
        try {
            JSONObject mainJson = new JSONObject(responseStr);

            StringBuilder codesSb = new StringBuilder();
            ArrayList<String> dateList = new ArrayList<>();
            ArrayList<BuySellEntry> bsInfoList = new ArrayList<>();

            String lastestDate = mainJson.optString("date");

            JSONArray dateArray = mainJson.optJSONArray("datelist");
            if (dateArray != null) {
                for (int i = 0; i < dateArray.length(); i++) {
                    JSONObject dateObject = dateArray.optJSONObject(i);
                    // A non-object element leaves dateObject null and this call throws, which the
                    // outer catch turns into onFailed.
                    dateList.add(dateObject.optString("Date"));
                }
            }
            JSONArray jsonArray = null;
            if (bsType != null && bsType.equals("0")) {
                jsonArray = mainJson.optJSONArray("vSecBsInfoSell");
            } else {
                jsonArray = mainJson.optJSONArray("vSecBsInfoBuy");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped here, unlike in the date loop.
                    if (jsonObject != null) {
                        BuySellEntry bsEntry = new BuySellEntry();
                        bsEntry.closePrice = jsonObject.optString("fClose");
                        bsEntry.bsFlag = jsonObject.optString("iBs");

                        JSONObject codeObject = jsonObject.optJSONObject("sDtSecCode");
                        StockItem stockItem = new StockItem();
                        if (codeObject != null) {
                            bsEntry.precision = codeObject.optString("precision");

                            try {
                                // A missing or non-numeric id makes parseInt throw; the empty
                                // catch keeps the StockItem default and the entry is still kept.
                                stockItem.classId = Integer.parseInt(codeObject.optString("classid"));
                            } catch (Exception e) { }
                            try {
                                stockItem.exchangeId = Integer.parseInt(codeObject.optString("exchid"));
                            } catch (Exception e) { }
                            stockItem.stockCode = codeObject.optString("stkcode");
                        }

                        stockItem.stockName = jsonObject.optString("sName");
                        bsEntry.stock = stockItem;

                        // Collects quote codes as code, dot, exchange and a pipe, e.g. code 600000
                        // on exchange 1 adds "600000.1|"; an entry with no code object adds
                        // whatever its StockItem holds by default.
                        codesSb.append(stockItem.stockCode)
                                .append(".")
                                .append(stockItem.exchangeId)
                                .append("|");

                        bsInfoList.add(bsEntry);
                    }
                }
            }
            // The listener is attached before reload, and onLoaded is called only from its
            // onComplete, so results reach the caller only after the quotes arrive.
            if (quoteRequest != null) {
                quoteRequest.code = codesSb.toString();
                quoteRequest.listener = new HqDataSource.Listener() {
                    @Override
                    public void onNetError6(ErrorKind err) {
                        callback.onNetFail(err);
                    }

                    @Override
                    public void onError8(String msg) {
                        callback.onFailed();
                    }

                    @Override
                    public void onComplete() {
                        // Each quote row is matched to entries by stock code alone, so entries
                        // sharing a code all take that row's price; an entry with no matching row
                        // keeps latestPrice null.
                        for (int i = 0; i < quoteRequest.getCount(); i++) {
                            EnumMap<QuoteField, Object> row = quoteRequest.getRow(i);

                            for (BuySellEntry bsInfo : bsInfoList) {
                                String codeStr = row == null ? null : (String) row.get(QuoteField.CODE);
                                if (codeStr != null && codeStr.equals(bsInfo.stock.stockCode)) {
                                    if (null != row && row.get(QuoteField.ZJCJ) != null) {
                                        bsInfo.latestPrice = row.get(QuoteField.ZJCJ).toString();
                                    }
                                }
                            }
                        }

                        callback.onLoaded(lastestDate, dateList, bsInfoList);
                    }
                };
                // Starts the quote stage for the codes collected above.
                quoteRequest.reload();
            }
        } catch (Exception e) {
            // Any parse failure in the first stage reports onFailed and no quote request is made.
            callback.onFailed();
        }
    }

    /**
     * Cancels only the quote stage; the BeaconRequest is not touched here.
     */
    public final void cancelRequest() {
        if (quoteRequest != null) {
            quoteRequest.cancel();
        }
    }
}
