/*
 * Answers whether a code is in a stock class's target list, keyed by the class numbers in the
 * comment below. A background LoadTask fills the map from PrefStore. TargetStockPoller then sends
 * each class's version from getVersion and passes changed lists to fetchUpdates. UpdateTask writes
 * them to PrefStore in the background and merges them into the map on the main thread. Until the
 * first load completes, every lookup answers false.
 */
package cn.com.ralvilix.model.notice;

import android.os.AsyncTask;
import android.util.SparseArray;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

import java.util.HashSet;

public final class TargetStockCache {
    private static SparseArray<CacheEntry> cache = null;
    /**
     * Non-null only while a load runs, so repeated calls before it finishes start no second task.
     */
    private static LoadTask loadTask = null;
    private static final TargetStockPoller poller = new TargetStockPoller();
    // 0: hgt, 4: sgt, 2: ggt, 1: rzrq, 3: ts
    private final static int[] order = new int[]{
            0,
            4,
            2,
            1,
            3
    };

    /**
     * Starts the first load, or, once the map is loaded, lets the poller refresh if its last
     * success is over 30 minutes old.
     */
    public static void loadIfNeeded() {
        if (null == cache) {
            if (null == loadTask) {
                loadTask = new LoadTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            poller.fetchIfStale();
        }
    }

    public static boolean containsCode(int stockClass, String code, int exch) {
        loadIfNeeded();
        if (null == cache) {
            return false;
        }
        CacheEntry entry = cache.get(stockClass);
        if (null == entry || null == entry.codes) {
            return false;
        }
        // Codes are stored as the code and the exchange joined by a dot. For example, code "ABC"
        // with exch 2 looks up "ABC.2".
        String key = code + "." + exch;
        return entry.codes.contains(key);
    }

    static String getVersion(int stockClass) {
        if (null == cache) {
            return "";
        }
        CacheEntry entry = cache.get(stockClass);
        // A missing class, a missing version or the literal text "null" in any case all give an
        // empty string, which the poller sends as an empty value.
        if (null == entry || null == entry.version || entry.version.equalsIgnoreCase("null")) {
            return "";
        }
        return entry.version;
    }

    static void fetchUpdates(SparseArray<StringPair> items) {
        // An empty batch starts no task, so the caller must clear the poller's fetching flag
        // itself.
        if (items.size() == 0) {
            return;
        }
        new UpdateTask(items).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null for null or empty text, and for text made only of separators, such as "||",
     * which split turns into an empty array. Otherwise empty pieces are dropped, so "A|B||C" gives
     * {A, B, C}.
     */
    private static HashSet<String> splitCodes(String text) {
        if (null == text || text.length() == 0) {
            return null;
        }
        // The bar is escaped because split takes a regular expression, where a bare bar means
        // alternation.
        String[] list = text.split("\\|");
        if (list.length == 0) {
            return null;
        }
        HashSet<String> codes = new HashSet<>();
        for (String code : list) {
            if (null != code && code.length() > 0) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * The next loadIfNeeded then reloads from PrefStore. A LoadTask already running still installs
     * its result when it finishes.
     */
    public static void clearCache() {
        cache = null;
        loadTask = null;
    }

    /**
     * Any number other than the five classes gives null, and UpdateTask skips that entry.
     */
    private static PrefKey.ConstKey constKeyOf(int stockClass) {
        switch (stockClass) {
            case 2: // ggt
                return PrefKey.GGT_TARGET;
            case 1: // rzrq
                return PrefKey.RZRQ_TARGET;
            case 0: // hgt
                return PrefKey.HGT_TARGET;
            case 4: // sgt
                return PrefKey.SGT_TARGET;
            case 3: // ts
                return PrefKey.DELIST_TARGET;
        }
        return null;
    }

    /**
     * A pair whose content is empty gets null codes, so containsCode answers false for that class.
     */
    private static SparseArray toCache(SparseArray<StringPair> list) {
        SparseArray items = new SparseArray();
        for (int i = 0; i < list.size(); ++i) {
            int stockClass = list.keyAt(i);
            StringPair pair = list.valueAt(i);
            CacheEntry entry = new CacheEntry();
            entry.version = pair.first;
            entry.codes = splitCodes(pair.second);
            items.put(stockClass, entry);
        }
        return items;
    }

    static final class LoadTask extends AsyncTask {
        private LoadTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            SparseArray items = new SparseArray();
            for (int stockClass : order) {
                PrefKey.ConstKey key = constKeyOf(stockClass);
                CacheEntry entry = PrefStore.getObject(key, null, CacheEntry.class);
                if (null != entry) {
                    items.put(stockClass, entry);
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(Object result) {
            SparseArray items = (SparseArray)result;
            if (null != items) {
                // The map is installed before polling so requestFetch sends the loaded versions.
                // Zeroing lastFetchTime makes fetchIfStale request at once unless a fetch is
                // already running.
                cache = items;
                loadTask = null;
                poller.lastFetchTime = 0;
                poller.fetchIfStale();
            }
        }
    }

    static final class UpdateTask extends AsyncTask {
        private final SparseArray<StringPair> items;

        UpdateTask(SparseArray<StringPair> list) {
            items = list;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread, so every entry is stored before onPostExecute merges it.
            SparseArray<CacheEntry> list = toCache(items);
            for (int i = 0; i < list.size(); ++i) {
                int stockClass = list.keyAt(i);
                PrefKey.ConstKey key = constKeyOf(stockClass);
                if (null != key) {
                    PrefStore.putObject(key, null, list.valueAt(i));
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object result) {
            SparseArray updated = (SparseArray)result;
            // With no map yet, the update becomes the whole map. Classes absent from it stay
            // absent, because loadIfNeeded no longer reloads.
            if (null == cache) {
                cache = updated;
            } else {
                // Only classes in the update are replaced; the other classes keep their entries.
                for (int i = 0; i < updated.size(); ++i) {
                    int key = updated.keyAt(i);
                    cache.put(key, (CacheEntry) updated.valueAt(i));
                }
            }
            // The flag is cleared only here, so no new request is sent while an update is still
            // being stored.
            poller.fetching = false;
        }
    }
}
