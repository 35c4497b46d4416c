/*
 * Refreshes quote values for a list of holdings. refreshQuotes turns the items into one query
 * string, installs a listener on the shared StockCodeQuery and reloads it. When the query
 * completes, the returned rows are matched to items by stock code, the matching items are updated
 * in place, and the same list is posted to stockList. cancel stops the query that is in progress.
 */
package cn.com.ralvilix.fortune.fortunestar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.fortune.fortunestar.data.StockCodeQuery;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;

public final class CurrentPositionViewModel extends ViewModel {
    public MutableLiveData<ArrayList<HoldingItem>> stockList = new MutableLiveData<>();
    /**
     * One query object is reused for every refresh; each call replaces its stockCode and listener.
     */
    StockCodeQuery quoteRequest = new StockCodeQuery();

    public final void refreshQuotes(final ArrayList<HoldingItem> arrayList) {
        if (arrayList != null) {
            // Each non-null item adds code, a dot, its market and a bar. For example, code "A"
            // with market 1 and code "B" with market 2 give "A.1|B.2|", trailing bar included;
            // null items are skipped.
            StringBuilder sb = new StringBuilder();
            Iterator<HoldingItem> it = arrayList.iterator();
            while (it.hasNext()) {
                HoldingItem next = it.next();
                if (next != null) {
                    sb.append(next.stockCode);
                    sb.append(".");
                    sb.append(next.market);
                    sb.append("|");
                }
            }
            this.quoteRequest.stockCode = sb.toString();
            // Both error callbacks do nothing, so after a failure stockList keeps its previous
            // value.
            this.quoteRequest.listener = new HqDataSource.Listener() {
                @Override
                public final void onError8(String message) {
                }

                @Override
                public final void onNetError6(ErrorKind errorKind) {
                }

                @Override
                public final void onComplete() {
                    // Every row is checked against every item, and all items with an equal
                    // stockCode are updated, duplicates included. Values that do not parse become
                    // 0.0.
                    for (int i = 0; i < quoteRequest.getCount(); i++) {
                        EnumMap<QuoteField, Object> row = quoteRequest.getRow(i);
                        if (row != null) {
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                HoldingItem holdingItem = (HoldingItem) it.next();
                                String code = (String) row.get(QuoteField.CODE);
                                if (holdingItem != null && holdingItem.stockCode != null && holdingItem.stockCode.equals(code)) {
                                    holdingItem.quantity = NumberParser.parseNumber(row.get(QuoteField.ZJCJ).toString(), 0.0).doubleValue();
                                    holdingItem.cost = NumberParser.parseNumber(row.get(QuoteField.ZRSP).toString(), 0.0).doubleValue();
                                }
                            }
                        }
                    }
                    // The caller's list object is posted even when no row matched, so observers
                    // receive the same items that were mutated above.
                    stockList.setValue(arrayList);
                }
            };
            // Nothing is sent until reload runs, so stockCode and listener must be set before this
            // call.
            this.quoteRequest.reload();
        }
    }

    public final void cancel() {
        StockCodeQuery stockCodeQuery = this.quoteRequest;
        if (stockCodeQuery != null) {
            stockCodeQuery.cancel();
        }
    }
}
