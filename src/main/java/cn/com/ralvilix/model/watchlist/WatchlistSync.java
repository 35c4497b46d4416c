/*
 * Keeps a watchlist in step with the server. setStockList records the local list and its codes.
 * requestStatus asks the server only when the list differs from the last snapshot or no zxgId is
 * known yet. onResult stores zxgId and maxStockNum from the matching reply. Each request carries a
 * sequence number in its tag. After a successful reply the current list becomes the new snapshot,
 * so a repeat call with no edits succeeds at once without sending anything.
 */
package cn.com.ralvilix.model.watchlist;

import cn.com.ralvilix.model.config.UtidStore;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class WatchlistSync implements ResultCallback {

    /**
     * Selects the function number: "0" picks 46 and "1" picks 50.
     */
    private String statusMode;
    /**
     * Starts at 0, so the first request is tagged zxgOrderStatus1.
     */
    private int requestSeq;

    public String zxgId;      // watchlist ID
    public int maxStockNum;   // max stocks allowed

    /**
     * Codes of stockList, split from FavoriteStore.encodeCodes on "|", or null when that gives
     * nothing.
     */
    private String[] stockCodes;

    /**
     * Null means no snapshot was ever taken, which isStockListChanged treats as changed.
     */
    private ArrayList<StockItem> savedStockList;
    private ArrayList<StockItem> stockList;

    private SyncListener listener;

    public interface SyncListener {
        void onSuccess(String msg);
        void onError(String msg);
        void onNetError(ErrorKind err);
    }

    public WatchlistSync(SyncListener listener, String statusMode) {
        this.listener = listener;
        this.statusMode = statusMode;
    }

    public final void setStockList(List<StockItem> items) {
        // The first call snapshots the list held before, which is empty on a new instance, so the
        // new list is compared against an empty snapshot.
        if (savedStockList == null) {
            snapshotStockList();
        }

        if (stockList != null) {
            stockList.clear();
        } else {
            stockList = new ArrayList<>();
        }

        if (items != null) {
            stockList.addAll(items);
        }

        String joined = FavoriteStore.encodeCodes(stockList);
        if (joined != null && joined.length() > 0) {
            // The pipe is escaped because split takes a regex; for example, "A|B" gives the codes
            // A and B.
            stockCodes = joined.split("\\|");
        } else {
            stockCodes = null;
        }
    }

    private void snapshotStockList() {
        if (savedStockList != null) {
            savedStockList.clear();
        } else {
            savedStockList = new ArrayList<>();
        }

        if (stockList != null) {
            savedStockList.addAll(stockList);
        }
    }

    public final void requestStatus() {
        if (!isStockListChanged()) {
            // An unchanged list still needs a request when no zxgId is known. Otherwise success is
            // reported at once, with a null message.
            if (zxgId != null && zxgId.length() != 0) {
                listener.onSuccess(null);
                return;
            }
        }

        // Each request gets a new sequence number in its tag, so onResult handles only the reply to the
        // latest request.
        requestSeq++;

        StringBuilder sb = new StringBuilder();
        if (statusMode != null) {
            if (statusMode.equals("0")) {
                sb.append("tc_mfuncno=1100&tc_sfuncno=46");
            } else if (statusMode.equals("1")) {
                sb.append("tc_mfuncno=1100&tc_sfuncno=50");
            }
        }

        // The codes are sent with each one followed by "|", for example A|B|.
        sb.append("&stklst=");
        sb.append(joinStockCodes());
        sb.append("&utid=");
        sb.append(UtidStore.getUtid());

        StockHolder.send("zxgOrderStatus" + requestSeq, sb.toString(), this);
    }

    public final boolean isStockListChanged() {
        if (savedStockList == null) return true;

        // Lists compare by their encoded code strings, with a null encoding treated as empty.
        String saved = FavoriteStore.encodeCodes(savedStockList);
        if (saved == null) saved = "";
        String current = FavoriteStore.encodeCodes(stockList);
        if (current == null) current = "";
        return !saved.equals(current);
    }

    private String joinStockCodes() {
        StringBuilder sb = new StringBuilder();
        int len = stockCodes == null ? 0 : stockCodes.length;
        for (int i = 0; i < len; i++) {
            sb.append(stockCodes[i]);
            sb.append("|");
        }
        return sb.toString();
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        if (!tag.startsWith("zxgOrderStatus")) {
            return;
        }

        // 14 is the length of zxgOrderStatus, so the tag zxgOrderStatus3 yields 3. Replies for any
        // other sequence number are dropped below.
        String seqStr = tag.substring(14);
        int seq;
        try {
            seq = Integer.parseInt(seqStr);
        } catch (Exception e) {
            return;
        }
        if (seq != requestSeq) {
            return;
        }

        if (err != null) {
            listener.onNetError(err);
            return;
        }

        // An empty body and a reply with no tables both report the same empty-result message.
        if (data == null || data.length == 0) {
            listener.onError("结果为空");
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }

        if (tables.length == 0) {
            listener.onError("结果为空");
            return;
        }

        RecordTable table = tables[0];
        if (table.isError()) {
            String errCode = table.getString("errcode");
            String errMsg = "";
            // Only errcode 1003 passes the server's text through; any other error reports an empty
            // message.
            if (errCode != null && errCode.equals("1003")) {
                errMsg = table.getFirstString();
            }
            listener.onError(errMsg);
            return;
        }

        // zxgId is stored before maxstknum is read, so it stays set even when that parse fails.
        zxgId = table.getString("zxgid");

        try {
            String maxNumStr = table.getString("maxstknum");
            maxStockNum = Integer.parseInt(maxNumStr);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("获取自选失败。");
            return;
        }

        // Trim maxStockNum to actual stock count
        int stockCount = stockCodes == null ? 0 : stockCodes.length;
        // For example, a server limit of 50 with 12 codes leaves maxStockNum at 12.
        if (maxStockNum > stockCount) {
            maxStockNum = stockCount;
        }

        String msg = table.getString("errstring");
        listener.onSuccess(msg);
        // The snapshot is taken after onSuccess returns, so inside that callback
        // isStockListChanged still compares against the old snapshot.
        snapshotStockList();
    }
}
