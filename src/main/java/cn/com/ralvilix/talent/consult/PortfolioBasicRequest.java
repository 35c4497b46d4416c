/*
 * Requests a portfolio's basic data by symbol and splits the response tables by their status
 * string: "jrtc" rows become DealRecord objects, "ggcc" rows become PortfolioItem objects, and
 * "error" ends handling. Only responses carrying the latest RequestTagger sequence are handled.
 * Results go to PortfolioBasicCallback as onLoaded, onEmpty or onError.
 */
package cn.com.ralvilix.talent.consult;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PortfolioBasicRequest implements ResponseCallback {
    private PortfolioBasicCallback callback;
    private RequestTagger requestBuilder;

    public PortfolioBasicRequest(PortfolioBasicCallback callback) {
        this.requestBuilder = new RequestTagger();
        this.callback = callback;
    }

    /**
     * Always returns true. The result arrives asynchronously.
     */
    public final boolean requestBasicInfo(String symbol) {
        String parm = "tc_mfuncno=1100&tc_sfuncno=215" + "&symbol=" + symbol;
        HqRequestSender.send(this.requestBuilder.withSequence("portfoliobasic"), parm, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // Drops responses to superseded requests.
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        if (tables.length == 0) {
            this.callback.onEmpty();
            return;
        }
        // Either list stays null when no table with its status arrives, so onLoaded may get null
        // arguments.
        ArrayList<DealRecord> dealRecordList = null;
        ArrayList<PortfolioItem> portfolioItemList = null;
        // Tables with a null or unrecognized status are skipped.
        for (RecordTable table : tables) {
            String status = table.status;
            if (status == null) {
                continue;
            }
            // c selects the branch, and 65535 means no match. The hash picks a candidate string
            // and equals confirms it, since different strings can share a hash.
            char c = 65535;
            switch (status.hashCode()) {
                case 3170624:
                    if (status.equals("ggcc")) {
                        c = 1;
                        break;
                    }
                    break;
                case 3271095:
                    if (status.equals("jrtc")) {
                        c = 0;
                        break;
                    }
                    break;
                case 96784904:
                    if (status.equals("error")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    // A later "jrtc" table replaces the list built from an earlier one.
                    dealRecordList = new ArrayList<>();
                    table.moveFirst();
                    while (!table.isAfterLast()) {
                        DealRecord dealRecord = new DealRecord();
                        dealRecord.id = table.getString("zid");
                        dealRecord.name = table.getString("zname");
                        dealRecord.date = table.getString("zdate");
                        dealRecord.action = table.getString("act");
                        dealRecord.price = table.getString("cjjg");
                        dealRecord.quantity = table.getString("wtsl");
                        dealRecord.reason = table.getString("des");
                        dealRecord.status = table.getString("cjzt");
                        dealRecordList.add(dealRecord);
                        table.moveNext();
                    }
                    break;
                case 1:
                    portfolioItemList = parseHoldings(table);
                    break;
                // An error table stops handling at once with onEmpty, even if earlier tables were
                // parsed. onLoaded is not called, and the first string read here is discarded.
                case 2:
                    table.getFirstString();
                    this.callback.onEmpty();
                    return;
                default:
                    break;
            }
        }
        // Reached only when no error table appeared.
        this.callback.onLoaded(dealRecordList, portfolioItemList);
    }

    /**
     * Reads every row from the first one. The table's cursor ends after the last row.
     */
    private static ArrayList<PortfolioItem> parseHoldings(RecordTable table) {
        ArrayList<PortfolioItem> portfolioItemList = new ArrayList<>();
        table.moveFirst();
        while (!table.isAfterLast()) {
            PortfolioItem portfolioItem = new PortfolioItem();
            portfolioItem.name = table.getString("zname");
            portfolioItem.id = table.getString("zid");
            portfolioItem.profit = table.getString("zsy");
            portfolioItem.position = table.getString("cw");
            portfolioItem.soldCount = table.getString("sold");
            portfolioItem.userId = table.getString("uid");
            portfolioItem.userName = table.getString("ucname");
            portfolioItem.photo = table.getString("photo");
            portfolioItemList.add(portfolioItem);
            table.moveNext();
        }
        return portfolioItemList;
    }

    public interface PortfolioBasicCallback {
        void onEmpty();

        void onError(ErrorKind error);

        void onLoaded(ArrayList<DealRecord> dealRecordList, ArrayList<PortfolioItem> portfolioItemList);
    }

}
