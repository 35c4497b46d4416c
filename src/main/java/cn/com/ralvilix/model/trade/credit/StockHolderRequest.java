/*
 * Converts the margin account's stock-holder query reply into StockHolder objects for a
 * StockHolderListener. It implements ResultCallback directly and reacts only to the
 * "rzrq_stockHolder" tag; other tags are ignored without any callback. A network error goes to
 * onNetError. A parse failure or a server error row goes to onError. Each data row becomes one
 * holder.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.StockHolder;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class StockHolderRequest implements ResultCallback {
    /**
     * May be null, in which case every result is dropped.
     */
    private StockHolderListener callback;

    public interface StockHolderListener {
        void onStockHolders(ArrayList<StockHolder> holders);

        void onNetError(ErrorKind errorKind);

        void onError(String message);
    }

    public StockHolderRequest(StockHolderListener stockHolderListener) {
        this.callback = stockHolderListener;
    }

    @Override
    public final void onResult(String tag, final byte[] data, ErrorKind errorKind) {
        int tagIndex;
        // A tag matches only when its hash equals the constant and its text equals
        // "rzrq_stockHolder"; anything else maps to -1 and falls to the silent default.
        if (tag.hashCode() == -1539965270 && tag.equals("rzrq_stockHolder")) {
            tagIndex = 0;
        } else {
            tagIndex = -1;
        }
        switch (tagIndex) {
            case 0:
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onNetError(errorKind);
                        return;
                    }
                    RecordTable recordTable;
                    try {
                        recordTable = new RecordTable(data);
                    } catch (Exception unused) {
                        this.callback.onError("结果解析错误");
                        return;
                    }
                    if (recordTable.isError()) {
                        this.callback.onError(recordTable.getFirstString());
                        return;
                    }
                    ArrayList<StockHolder> holders = new ArrayList<>();
                    // The cursor is reset before reading. An empty table still delivers an empty
                    // list to onStockHolders.
                    recordTable.moveFirst();
                    while (!recordTable.isAfterLast()) {
                        StockHolder stockHolder = new StockHolder();
                        stockHolder.secuid = recordTable.getString("secuid");
                        stockHolder.market = recordTable.getString("market");
                        // The market name comes from the "~market" column, separate from the
                        // "market" column read above.
                        stockHolder.marketName = recordTable.getString("~market");
                        stockHolder.seqNo = recordTable.getString("secuseq");
                        // The "name" column is kept in extra1, and "custid" becomes accountNo.
                        stockHolder.extra1 = recordTable.getString("name");
                        stockHolder.accountNo = recordTable.getString("custid");
                        holders.add(stockHolder);
                        recordTable.moveNext();
                    }
                    this.callback.onStockHolders(holders);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
