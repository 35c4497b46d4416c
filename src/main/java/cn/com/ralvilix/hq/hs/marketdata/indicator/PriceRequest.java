/*
 * Polls an indicator feed under the token "price" and keeps a cache of RatioItem keyed by poststr,
 * holding a high and a low price. createRequestUrl adds the last cached key as poststr. onData
 * merges the "zset_hqsy_gjzs" table into the cache and builds a fresh RankItem list from any
 * "scsj" tables. Both then go to the listener. The cache starts over when the update date of the
 * last parsed entry changes.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

public final class PriceRequest extends AutoRefreshRequest {
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private PriceListener listener;
    /**
     * Most recent item whose high and low both parsed; invalid entries copy its upValue and
     * downValue. clear() resets it.
     */
    private RatioItem lastValid = null;
    /**
     * Stores the lastUpdate date of the last parsed entry, not a poststr key; a change triggers a
     * cache reset.
     */
    private String lastPostStr;

    @Override
    public final String getToken() {
        return "price";
    }

    @Override
    public final void sendRequest() {
        HsRequester.send(token, createRequestUrl(), this);
    }

    @Override
    public final void onData(String token, RecordTable[] tables) {
        // A reply with another token is ignored completely, base class included.
        if(!this.token.equals(token)){
            return;
        }

        // An empty reply reaches only the base class; the listener is not called.
        if(tables.length == 0){
            super.onData(token, tables);
            return;
        }

        // Built fresh on every reply, so the listener sees only this reply's scsj rows, while the
        // cache carries over between replies.
        ArrayList<RankItem> items = new ArrayList<>();
        for(RecordTable table:tables){
            // The first error table ends processing: the base class still gets the tables, but the
            // listener is not called. Cache changes from earlier tables are kept.
            if(table.isError()){
                super.onData(token, tables);
                return;
            }

            if(table.status.startsWith("zset_hqsy_gjzs")){
                SimpleArrayMap<String, RatioItem> m = new SimpleArrayMap<>();
                String jsonvalue = table.getString("jsonvalue");
                // A blank jsonvalue empties the cache; a JSON parse failure is swallowed and
                // leaves the cache unchanged.
                if(!TextUtils.isEmpty(jsonvalue)) {
                    try {
                        JSONArray array = new JSONArray(jsonvalue);
                        int size = array.length();
                        if (size > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                RatioItem item = new RatioItem();
                                JSONObject entry = array.optJSONObject(i);
                                if (entry != null) {
                                    item.postStr = entry.optString("poststr");
                                    boolean valid = false;
                                    String maxPrice = entry.optString("highprice");
                                    String minPrice = entry.optString("lowprice");

                                    Float max = null, min = null;
                                    // Both prices must parse. Example: highprice "12.5" and
                                    // lowprice "x" leave valid false, so both bounds are copied
                                    // from lastValid. With no lastValid, both keep their defaults.
                                    if (!TextUtils.isEmpty(maxPrice) && !TextUtils.isEmpty(minPrice)) {
                                        try {
                                            max = Float.parseFloat(maxPrice);
                                            min = Float.parseFloat(minPrice);
                                            valid = true;
                                        }catch (Exception e){};
                                    }

                                    if (!valid) {
                                        if (lastValid != null) {
                                            item.upValue = lastValid.upValue;
                                            item.downValue = lastValid.downValue;
                                        }
                                    } else {
                                        item.upValue = max;
                                        item.downValue = min;
                                        lastValid = item;
                                    }
                                    item.valid = valid;
                                    item.lastUpdate = entry.optString("lastuptdate");
                                }
                                // A non-object element still adds an item with unset fields, and a
                                // repeated poststr overwrites the earlier item in m.
                                m.put(item.postStr, item);
                            }

                            // Example: lastPostStr "A" and a new last date "B" clear the cache and
                            // lastValid before merging, so only this reply remains. With an
                            // unchanged date, m is merged and equal keys are replaced.
                            String date = CacheKeyUtils.lastUpdateDate(m);
                            if (date != null && !date.equals(lastPostStr)) {
                                lastPostStr = date;
                                clear();
                            }
                            if(cache != null){
                                cache.putAll(m);
                            }
                        } else {
                            // An empty array empties the cache but keeps lastPostStr.
                            clear();
                        }
                    } catch (Exception e) {
                        //Pass
                    }
                }else{
                    clear();
                }
            }

            // Any failure here, such as a missing or malformed jsonvalue, is swallowed and ends
            // this table; rows added before it stay in items. A missing data value becomes 0.
            if(table.status.startsWith("scsj")){
                try {
                    String jsonvalue = table.getString("jsonvalue");
                    JSONObject jsonObject = new JSONObject(jsonvalue);
                    JSONArray array = jsonObject.optJSONArray("part1");
                    if(array != null){
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject entry = array.optJSONObject(i);
                            if(entry != null) {
                                RankItem item = new RankItem();
                                item.data = entry.optInt("data", 0);
                                item.desc = entry.optString("desc");
                                item.secKey = entry.optString("seckey");
                                items.add(item);
                            }
                        }
                    }
                }catch (Exception e){
                    //pass
                }
            }
        }

        // The base class is told first. The listener gets the cache object itself, which later
        // replies go on changing.
        super.onData(token, tables);
        if(listener != null){
            listener.onResult(items, cache);
        }
    }

    @Override
    public final String createRequestUrl() {
        // Example: with last cached key "K" the URL is "tc_mfuncno=1200&tc_sfuncno=25&poststr=K";
        // an empty cache sends no poststr.
        String reqStr = "tc_mfuncno=1200&tc_sfuncno=25";
        if(!TextUtils.isEmpty(CacheKeyUtils.lastKey(cache))){
            reqStr += "&poststr=" + CacheKeyUtils.lastKey(cache);
        }
        return reqStr;
    }

    public PriceRequest(PriceListener listener) {
        this.listener = listener;
    }

    /**
     * lastPostStr is kept, so a reply with the same date does not trigger another reset.
     */
    public final void clear() {
        if(cache != null){
            cache.clear();
        }
        lastValid = null;
    }

    public interface PriceListener {
        void onResult(ArrayList<RankItem> items, SimpleArrayMap<String, RatioItem> m);
    }
}
