/*
 * Sends a consultant search for a keyword through HqRequestSender and turns the first returned
 * table into a list of Consultant objects for ConsultSearchCallback. Each search takes a fresh
 * sequence tag from RequestTagger, and any response whose tag is no longer the latest is dropped,
 * so only the most recent search reaches the callback. When a search yields at least one
 * consultant, its keyword moves to the front of a search history list kept in PrefStore, which
 * holds at most fifteen entries.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ConsultSearchRequest implements ResponseCallback {
    private ConsultSearchCallback callback;
    /**
     * Overwritten by every search. Because stale responses are dropped, it matches the search
     * whose result onData handles.
     */
    private String keyword;
    private CachedListLoader historyCache;
    private RequestTagger requestBuilder = new RequestTagger();

    public ConsultSearchRequest(ConsultSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns true. The outcome arrives later through onData or onError.
     */
    public final boolean searchConsult(String keyword) {
        this.keyword = keyword;
        String parm = "tc_mfuncno=1100&tc_sfuncno=318";
        parm += "&type=2";
        parm += "&pattern=" + keyword;
        HqRequestSender.send(this.requestBuilder.withSequence("searchConsult"),
                parm, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        // A newer search has replaced this tag, so this error belongs to an old request.
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        callback.onError(error);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (this.callback == null) {
            return;
        }
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        // With no table at all, the callback gets a fixed parse-error message.
        if (tables.length == 0) {
            this.callback.onParseError("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        // For an error table, its first string is passed on as the message.
        if (table.isError()) {
            this.callback.onParseError(table.getFirstString());
            return;
        }
        ArrayList<Consultant> consultantList = new ArrayList<>();
        table.moveFirst();
        while (!table.isAfterLast()) {
            Consultant consultant = new Consultant();
            consultant.consultantId = table.getString("uid");
            consultant.name = table.getString("ucname");
            consultant.headUrl = table.getString("photo");
            consultant.org = table.getString("org");

            // Each of the three value columns is read twice: getText fills desc and getString
            // fills value.
            KeyValue value = new KeyValue();
            value.desc = table.getText("value1");
            value.value = table.getString("value1");
            consultant.value1 = value;

            value = new KeyValue();
            value.desc = table.getText("value2");
            value.value = table.getString("value2");
            consultant.value2 = value;

            value = new KeyValue();
            value.desc = table.getText("value3");
            value.value = table.getString("value3");
            consultant.value3 = value;
            consultantList.add(consultant);
            table.moveNext();
        }
        this.callback.onConsultList(consultantList);

        // History changes only when the search found consultants.
        if (consultantList.size() > 0) {
            if (historyCache == null) {
                historyCache = new CachedListLoader();
            }
            String keyword = this.keyword;
            ArrayList<String> keywords = (ArrayList<String>)PrefStore.getObject(PrefKey.ELICONS_SEARCH_HISTORY, "1", ArrayList.class);
            if (keywords == null) keywords = new ArrayList<>();
            // Removing the keyword before inserting it at index 0 moves a repeat to the front
            // instead of duplicating it. For example, [a, b, c] and a search for b gives [b, a,
            // c].
            keywords.remove(keyword);
            keywords.add(0, keyword);
            // At most one entry is added per call, so dropping index 15 keeps the list at 15. For
            // example, 15 entries plus a new keyword make 16, and the oldest is removed.
            if (keywords.size() > 15) {
                keywords.remove(15);
            }
            PrefStore.putObject(PrefKey.ELICONS_SEARCH_HISTORY, "1", keywords);
        }
    }

    public interface ConsultSearchCallback {

        void onConsultList(ArrayList<Consultant> consultantList);

        void onError(ErrorKind error);

        void onParseError(String message);
    }
}
