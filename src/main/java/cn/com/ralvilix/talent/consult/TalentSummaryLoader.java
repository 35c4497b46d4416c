/*
 * Turns the first table of the reply into SummaryItems and hands them to the SummaryListener;
 * every outcome makes exactly one call.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.paging.KeyValue;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the best-portfolio list of the 优顾 home (1100/204): one row per portfolio with its id,
 * name, consultant and return. A failed request or an error reply hands on null.
 */
public final class TalentSummaryLoader implements ResponseCallback {
    private final SummaryListener listener;

    public TalentSummaryLoader(SummaryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String tag, ErrorKind errorKind) {
        // null stands for failure, unlike an empty list, which means the reply came with no rows.
        listener.onSummariesLoaded(null);
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        // Only the first table is checked and read.
        if (tables == null || tables.length == 0 || tables[0].isError()) {
            listener.onSummariesLoaded(null);
            return;
        }
        RecordTable rt = tables[0];
        ArrayList<SummaryItem> items = new ArrayList<>();
        // The loop starts with moveFirst, so rows are read from the top whatever the table's
        // position.
        for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
            SummaryItem item = new SummaryItem();
            item.portfolioId = rt.getString("zid");
            item.name = rt.getString("zname");
            item.nickname = rt.getString("ucname");
            // yield takes both the display text and the raw string of exp1.
            item.yield = new KeyValue();
            item.yield.desc = rt.getText("exp1");
            item.yield.value = rt.getString("exp1");
            items.add(item);
        }
        listener.onSummariesLoaded(items);
    }

    /**
     * One portfolio of the list, filled from the columns zid, zname, ucname and exp1.
     */
    public static final class SummaryItem {
        public String portfolioId;
        public String name;
        public String nickname;
        public KeyValue yield;
    }

    public interface SummaryListener {
        void onSummariesLoaded(List<SummaryItem> items);
    }
}
