/*
 * Requests the announcement list for one fund and turns each row of the first result table into a
 * NewsItem. The items are delivered as one list to the listener held by the ParsedResponseHandler
 * base class. The cast in handleResult relies on the constructor having been given an
 * AnnounceCallback.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.trade.data.NewsItem;
import com.talvirex.table.RecordTable;

public final class FundAnnounceLoader extends ParsedResponseHandler {
    public FundAnnounceLoader(AnnounceCallback cb) {
        super(cb);
    }

    public final void loadAnnounces(String fundCode) {
        // The fund code goes straight onto the key, so "000001" gives key kfsjj_jjgglist_000001.
        HqRequestSender.send("fund_announce_list", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jjgglist_"+fundCode, this);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] results) {
        // Only the first result table is read, and every row of it becomes one announcement.
        RecordTable table = results[0];
        ArrayList<NewsItem> announces = new ArrayList<>();
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            NewsItem item = new NewsItem();
            item.title = table.getString("title");
            item.pid = table.getString("pid");
            item.publishDate = table.getString("publishdate");
            announces.add(item);
        }
        ((AnnounceCallback) listener).onAnnouncesLoaded(announces);
    }

    public interface AnnounceCallback extends ParsedResponseListener {
        void onAnnouncesLoaded(final ArrayList<NewsItem> announces);
    }
}
