/*
 * Polls an indicator feed under the token "performance" and keeps a cache of RatioItem keyed by
 * poststr. createRequestUrl adds the last cached key as poststr. onData then parses the
 * "zset_hqsy_jrbx" table into that cache and reads five text figures from the "else" table.
 * Finally it hands the figures and the whole cache to the listener. The cache starts over whenever
 * the update date of the last parsed entry changes.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

public final class PerformanceRequest extends AutoRefreshRequest {
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private PerformanceListener listener;
    /**
     * Adds newsharesflag=1 to the request URL while true; it is read each time the URL is built.
     */
    public boolean newShares = false;
    /**
     * Most recent item whose pjzf parsed. Entries that fail to parse copy its upValue, so gaps
     * carry the previous value forward; clear() resets it.
     */
    private RatioItem lastValid = null;
    /**
     * Holds the lastUpdate date of the last parsed entry, not a poststr key; it is compared on
     * each reply to detect a date change.
     */
    private String lastPostStr;

    @Override
    public final String getToken() {
        return "performance";
    }

    @Override
    public final void sendRequest() {
        HsRequester.send(token, createRequestUrl(), this);
    }

    @Override
    public final void onData(String token, RecordTable[] tables) {
        // A reply tagged with another token is dropped before the base class sees it.
        if(!this.token.equals(token)){
            return;
        }

        // An empty reply goes only to the base class; the cache stays as it was and the listener
        // is not called.
        if(tables.length == 0){
            super.onData(token, tables);
            return;
        }

        String jrsz = "";
        String jrszb = "";
        String jrxd = "";
        String jrzt = "";
        String zrzt = "";

        for(RecordTable table:tables){
            // An error table stops the whole reply. The base class still gets the tables, but the
            // listener is not called and later tables are skipped. Changes that earlier tables
            // made to the cache remain.
            if(table.isError()){
                super.onData(token, tables);
                return;
            }

            if(table.status.startsWith("zset_hqsy_jrbx")){
                SimpleArrayMap<String, RatioItem> m = new SimpleArrayMap<>();
                String jsonvalue = table.getString("jsonvalue");
                // A blank jsonvalue clears the cache, while a JSON parse failure below is
                // swallowed and leaves the cache as it was.
                if(!TextUtils.isEmpty(jsonvalue)) {
                    try {
                        JSONArray array = new JSONArray(jsonvalue);
                        int size = array.length();
                        if (size > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                RatioItem item = new RatioItem();
                                JSONObject entry = array.optJSONObject(i);
                                // A non-object array element still adds an item with no fields set
                                // from the reply.
                                if (entry != null) {
                                    item.postStr = entry.optString("poststr");
                                    String pjzfStr = entry.optString("pjzf");
                                    boolean valid = false;
                                    Float pjzf = null;
                                    if (!TextUtils.isEmpty(pjzfStr)) {
                                        try {
                                            pjzf = Float.parseFloat(pjzfStr);
                                            valid = true;
                                        } catch (Exception e) {
                                        }
                                    }

                                    // Example: pjzf values "1.5", "", "2.0" give upValue 1.5, 1.5
                                    // (valid false) and 2.0. A leading unparsable entry with no
                                    // lastValid keeps the default upValue.
                                    if (!valid) {
                                        if (lastValid != null) {
                                            item.upValue = lastValid.upValue;
                                        }
                                    } else {
                                        item.upValue = pjzf;
                                        lastValid = item;
                                    }
                                    item.valid = valid;
                                    item.lastUpdate = entry.optString("lastuptdate");
                                }
                                // A repeated poststr replaces the earlier item in m.
                                m.put(item.postStr, item);
                            }

                            // Example: lastPostStr is "A" and the last entry's date is "B". The
                            // cache is cleared and lastPostStr becomes "B", so the cache then
                            // holds only this reply. With the same date, m is merged in and equal
                            // keys are overwritten. clear() also resets lastValid here, so the
                            // next reply cannot fill gaps from this one.
                            String date = CacheKeyUtils.lastUpdateDate(m);
                            if (date != null && !date.equals(lastPostStr)) {
                                lastPostStr = date;
                                clear();
                            }
                            if(cache != null){
                                cache.putAll(m);
                            }
                        } else {
                            // An empty array also empties the cache; lastPostStr is kept.
                            clear();
                        }
                    } catch (Exception e) {
                        //Pass
                    }
                }else{
                    clear();
                }
            }

            // Fields the reply lacks stay ""; optString also returns "" for absent keys. A parse
            // failure leaves all five as "".
            if(table.status.startsWith("else")){
                String jsonvalue = table.getString("jsonvalue");
                if(!TextUtils.isEmpty(jsonvalue)){
                    try {
                        JSONObject object = new JSONObject(jsonvalue);
                        jrsz = object.optString("jrsz");
                        jrszb = object.optString("jrszb");
                        jrxd = object.optString("jrxd");
                        jrzt = object.optString("jrzt");
                        zrzt = object.optString("zrzt");
                    } catch (Exception e) {
                        //pass
                    }
                }
            }
        }
        // The base class is told first. The listener then gets the cache object itself, so later
        // replies change the same map it holds.
        super.onData(token, tables);
        if(listener != null){
            listener.onResult(jrsz, jrszb, jrxd, jrzt, zrzt, cache);
        }
    }

    @Override
    public final String createRequestUrl() {
        // Example: newShares is true and the last cached key is "K", giving
        // "tc_mfuncno=1200&tc_sfuncno=21&newsharesflag=1&poststr=K". An empty cache adds no
        // poststr.
        String reqStr = "tc_mfuncno=1200&tc_sfuncno=21";
        if(newShares){
            reqStr += "&newsharesflag=1";
        }
        if(!TextUtils.isEmpty(CacheKeyUtils.lastKey(cache))){
            reqStr += "&poststr=" + CacheKeyUtils.lastKey(cache);
        }
        return reqStr;
    }

    public PerformanceRequest(PerformanceListener listener) {
        this.listener = listener;
    }

    /**
     * lastPostStr is kept, so a following reply with the same date does not clear again.
     */
    public final void clear() {
        if(cache != null){
            cache.clear();
        }
        lastValid = null;
    }

    public interface PerformanceListener {
        void onResult(String jrsz, String jrszb, String jrxd, String jrzt, String zrzt, SimpleArrayMap<String, RatioItem> m);
    }
}
