/*
 * Turns a network response into a list of quote maps and hands it to a QuoteCallback. Data whose
 * tag the tracker does not report as latest is dropped, so only replies to the newest request
 * reach the listener. A response with no tables, or with an error table, gives onEmpty. Each row
 * supplies code, name, exchange id and class id.
 */
package cn.com.ralvilix.model.hq;

import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;
import java.util.EnumMap;

public final class QuoteLoader implements ResponseCallback {

    public interface QuoteCallback {
        void onLoaded(ArrayList<EnumMap<QuoteField, Object>> result);
        void onError(ErrorKind errorKind);
        void onEmpty();
    }

    public QuoteLoader(QuoteCallback listener) {
        // Each loader has its own tagger; onData checks incoming tags against it with isLatestTag.
        tracker = new RequestTagger();
        this.listener = listener;
    }

    public RequestTagger tracker;
    private QuoteCallback listener;

    @Override
    public void onData(String tag, RecordTable[] tables) {
        if(listener == null) {
            return;
        }
        if(!tracker.isLatestTag(tag)) {
            return;
        }
        if(tables.length == 0) {
            listener.onEmpty();
            return;
        }
        // Only the first table is read; any further tables are ignored.
        RecordTable es = tables[0];
        if(es.isError()) {
            es.getFirstString();
            listener.onEmpty();
            return;
        }

        ArrayList<EnumMap<QuoteField, Object>> result = new ArrayList<>();
        es.moveFirst();
        while(!es.isAfterLast()) {
            try {
                EnumMap<QuoteField, Object> quoteInfo = new EnumMap<>(QuoteField.class);
                String code = es.getString("code");
                quoteInfo.put(QuoteField.CODE, code);
                quoteInfo.put(QuoteField.NAME, es.getString("name"));
                // A non-numeric exchid or classid throws here. The catch drops that row and the
                // loop moves on, so the result can be shorter than the table.
                int excId = Integer.parseInt(es.getString("exchid"));
                int classId = Integer.parseInt(es.getString("classid"));
                quoteInfo.put(QuoteField.EXCHID, excId);
                quoteInfo.put(QuoteField.CLASSID, classId);
                result.add(quoteInfo);
            } catch(Exception ex) {
                /* invalid data, skip this row */
            }
            es.moveNext();
        }

        // Called even when every row was skipped, with an empty list; onEmpty is not used in that
        // case.
        listener.onLoaded(result);
    }

    @Override
    public void onError(String tag, ErrorKind ex) {
        // Errors are passed on whatever their tag, because only the data path checks the tracker.
        listener.onError(ex);
    }

}
