/*
 * Turns a tagged response into a list of quote items and hands it to an AllCodeListListener. Each
 * item holds a code, a market, a PE value and a PB value. handleResult drops any response whose
 * tag is not the latest one matcher knows of. It then reads the "HqdxListAllcode" table row by row
 * and parses each row's "member" column as a JSON object.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AllCodeListRequest extends ParsedResponseHandler {
    public interface AllCodeListListener extends ParsedResponseListener {
        void onListLoaded(List<QuoteItem2> items);
    }

    /**
     * Public field that defaults to SYL, the same field that is filled from peRatio for each item.
     */
    public QuoteField sortField;
    /**
     * Decides in handleResult whether a response tag is the newest one; older responses return
     * silently and the listener is never notified.
     */
    public RequestTagger matcher;

    public AllCodeListRequest(AllCodeListListener listener) {
        super(listener);
        matcher = new RequestTagger();
        sortField = QuoteField.SYL;
    }

    @Override
    public final void handleResult(String tag, RecordTable[] rts) {
        if (!matcher.isLatestTag(tag)) {
            return;
        }
        RecordTable result = findResult(rts, "HqdxListAllcode");
        // A missing table goes to onError4, and onListLoaded is not called for that response.
        if (null == result) {
            listener.onError4("结果为空");
            return;
        }
        List<QuoteItem2> results = new ArrayList<>();
        for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
            String member = result.getString("member");
            try {
                // A row with a null member is skipped, and a member that is not valid JSON is
                // logged and skipped, so the list can hold fewer items than the table has rows.
                // Missing JSON keys do not throw, because optString and optInt return defaults.
                if (null != member) {
                    JSONObject memberJso = new JSONObject(member);
                    QuoteItem2 item = new QuoteItem2();
                    // The EnumMap is keyed by QuoteField; EXCHID holds an Integer while CODE, SYL
                    // and SJL hold Strings.
                    item.fields = new EnumMap<>(QuoteField.class);
                    item.fields.put(QuoteField.CODE, memberJso.optString("code"));
                    item.fields.put(QuoteField.EXCHID, memberJso.optInt("market"));
                    item.fields.put(QuoteField.SYL, memberJso.optString("peRatio"));
                    item.fields.put(QuoteField.SJL, memberJso.optString("pbRatio"));
                    results.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((AllCodeListListener)listener).onListLoaded(results);
    }
}
