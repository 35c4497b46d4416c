/*
 * Requests a market summary and turns it into four labelled figures and a list of rank entries.
 * onData reads only the first record's jsonvalue: part1 fills a SparseArray of FieldInfo at fixed
 * indices 0 to 3, and part2 fills RankItems that also carry a change value. Both go to the
 * Callback, and nothing is kept between responses.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.util.SparseArray;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.FieldInfo;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ZdScopeRequest extends AutoRefreshRequest {
    private Callback callback;

    public ZdScopeRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    public String getToken() {
        return "zdscope";
    }

    @Override
    public String createRequestUrl() {
        return "tc_mfuncno=1200&tc_sfuncno=18";
    }

    @Override
    public void sendRequest() {
        // Sends the inherited requestUrl, not a value built here.
        HsRequester.send(token, requestUrl, this);
    }

    @Override
    public void onData(final String token, final RecordTable[] data) {
        if (!this.token.equals(token)) {
            return;
        }
        // The parent is told before any check, so empty or error responses reach it but never the
        // Callback.
        super.onData(token, data);
        if (data.length == 0) {
            return;
        }
        RecordTable record = data[0];

        if (data[0].isError()) {
            return;
        }

        SparseArray<FieldInfo> infos = new SparseArray<>();
        final ArrayList<RankItem> ranks = new ArrayList<>();
        try {
            JSONObject data0 = new JSONObject(record.getString("jsonvalue"));
            JSONObject object1 = data0.optJSONObject("part1");
            if (null != object1) {
                // Fixed slots 0 dt, 1 xd, 2 sz, 3 zt, each pairing a title with its value; without
                // part1 the array stays empty.
                FieldInfo info = new FieldInfo();
                info.key = "dt";
                info.desc = object1.optString("dttitle");
                info.value = object1.optString("dt");
                infos.put(0, info);

                info = new FieldInfo();
                info.key = "xd";
                info.desc = object1.optString("xdtitle");
                info.value = object1.optString("xd");
                infos.put(1, info);

                info = new FieldInfo();
                info.key = "sz";
                info.desc = object1.optString("sztitle");
                info.value = object1.optString("sz");
                infos.put(2, info);

                info = new FieldInfo();
                info.key = "zt";
                info.desc = object1.optString("zttitle");
                info.value = object1.optString("zt");
                infos.put(3, info);
            }

            // part2 entries become RankItems in array order; non-object entries are skipped.
            JSONArray arr0 = data0.optJSONArray("part2");
            if (arr0 != null) {
                for (int i = 0; i < arr0.length(); i++) {
                    JSONObject item = arr0.optJSONObject(i);
                    if (item != null) {
                        RankItem itemZt = new RankItem();
                        itemZt.data = item.optInt("data");
                        itemZt.desc = item.optString("desc");
                        itemZt.secKey = item.optString("seckey");
                        // optInt gives 0 when zd is missing or not a number.
                        itemZt.change = item.optInt("zd");
                        ranks.add(itemZt);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // A JSON failure still reaches here with whatever was parsed so far; the Callback must not
        // be null.
        callback.onDataReady(infos, ranks);
    }

    public interface Callback {
        void onDataReady(final SparseArray<FieldInfo> infos, final ArrayList<RankItem> ranks);
    }

}
