/*
 * Fetches popup tips from the server and keeps them grouped by business type along with each
 * type's version. refresh() either answers listeners from memory or sends a request that lists the
 * known versions. onData replaces the tips of each returned type, saves the whole loader through
 * PrefStore on a background thread, and then notifies TipCache. Every path through onData and
 * onError ends in finishRequest, which clears the pending flag and notifies listeners.
 */
package cn.com.ralvilix.model.notice;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.Iterator;
import java.util.Map;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public class TipsLoader implements ResponseCallback {

    /**
     * Cached data counts as fresh for one hour (3600000 ms) after a successful fetch.
     */
    private static final long RETRY_DELAY = 3600000L;
    private static final String SERVICE = "TipInfo";

    // 由TipsSerializer序列化
    ArrayMap<String, String> versions = new ArrayMap<String, String>();
    ArrayMap<StringPair, Notice> tips = new ArrayMap<StringPair, Notice>();
    /**
     * This field is not written by TipsSerializer. A loader read back from storage starts at zero,
     * so its first refresh always sends a request.
     */
    private long lastFetchTime;
    private boolean requestPending;

    /**
     * A request already in flight makes this return without notifying. Its listeners are served
     * later, when finishRequest runs.
     */
    final void refresh() {
        if (requestPending) {
            return;
        }
        if (lastFetchTime != 0 && SystemClock.elapsedRealtime()
            - lastFetchTime <= RETRY_DELAY) {
            TipCache.notifyListeners(this);
            return;
        }
        sendRequest();
    }

    private void sendRequest() {
        String query = "tc_mfuncno=1100&tc_sfuncno=47&tipsversion="
            + buildVersionQuery();
        HqRequestSender.send(SERVICE, query, this);
        requestPending = true;
    }

    /**
     * Each known type becomes "type,version|", with a null version written as empty. For example,
     * A=3 and B=null give "A,3|B,|". With no versions, the result is an empty string.
     */
    private String buildVersionQuery() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < versions.size(); i ++) {
            String busiType = versions.keyAt(i);
            String version = versions.valueAt(i);
            builder.append(busiType).append(",")
                .append(version != null ? version : "")
                .append("|");
        }
        return builder.toString();
    }

    @Override
    public final void onData(String channel, RecordTable[] tables) {
        if (tables.length < 2) {
            if (tables.length == 1 && tables[0].isError()) {
                Log.d(SERVICE, tables[0].getFirstString());
            }
            finishRequest();
            return;
        }

        if (tables[0].isError()) {
            Log.d(SERVICE, tables[0].getFirstString());
            finishRequest();
            return;
        }

        if (tables[1].isError()) {
            Log.d(SERVICE, tables[1].getFirstString());
            finishRequest();
            return;
        }

        // The fetch time is recorded only once both tables are free of errors, so failed responses
        // are retried on the next refresh.
        lastFetchTime = SystemClock.elapsedRealtime();

        SimpleArrayMap<String, String> lastVersions = new SimpleArrayMap<String, String>();
        RecordTable table = tables[0];
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            String busiType = table.getString("busitype");
            String lastVersion = table.getString("last_version");
            lastVersions.put(busiType, lastVersion);
        }

        SimpleArrayMap<StringPair, Notice> newTips = new SimpleArrayMap<StringPair, Notice>();
        table = tables[1];
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            String busiType = table.getString("busitype");
            String tipsKey = table.getString("tips_key");
            StringPair key = new StringPair(busiType, tipsKey);
            Notice tip = new Notice();
            tip.title = table.getString("tips_title");
            tip.content = table.getString("tips_content");
            // The doubled escape has to be replaced first. Otherwise a "\\n" in the text would
            // become a backslash followed by a newline.
            tip.content = tip.content.replace("\\\\n", "\n");
            tip.content = tip.content.replace("\\n", "\n");
            newTips.put(key, tip);
        }

        // When the server returns no tips, the versions and the old tips are both kept as they
        // are.
        if (newTips.size() == 0) { // 没有新的提示
            finishRequest();
            return;
        }

        versions.putAll(lastVersions);
        // Old tips are removed only for types that appear in the version table. Types not listed
        // keep their tips, and new tips with the same key overwrite old ones.
        for (int i = 0; i < lastVersions.size(); i ++) {
            String key = lastVersions.keyAt(i);
            for (Iterator<Map.Entry<StringPair, Notice>> iter = tips.entrySet().iterator();
                iter.hasNext();) {
                if (iter.next().getKey().first.equals(key)) { // 清除旧的
                    iter.remove();
                }
            }
        }
        tips.putAll(newTips);

        // Saving happens off the main thread. finishRequest then runs in onPostExecute, so
        // listeners are notified only after the write.
        new AsyncTask() {
            @Override protected final Object doInBackground(Object[] p1) {
                PrefStore.putObject(PrefKey.TIP_INFO, "1", TipsLoader.this);
                return null;
            }
            @Override protected final void onPostExecute(Object result) {
                finishRequest();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void onError(String id, ErrorKind error) {
        finishRequest();
    }

    private void finishRequest() {
        requestPending = false;
        TipCache.notifyListeners(this);
    }

    /**
     * Tips are keyed by the type's mType and key pair, and the result is null when none matches.
     */
    final Notice findTip(TipType position) {
        return tips.get(new StringPair(position.mType, position.key));
    }
}
