/*
 * Keeps named watchlists of StockItem in memory, loads them from PrefStore and writes them back as
 * "|"-joined text. It also relays sync outcomes from a WatchlistUploader to a one-shot
 * SyncListener. One shared instance is used, and loads and saves run as tasks on one executor.
 * Edits (add, remove, move and name changes) are ignored until the first load completes and sets
 * loaded, and each edit writes the whole list back.
 */
package cn.com.ralvilix.model.watchlist;

import android.os.AsyncTask;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.store.SerialExecutor;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Iterator;

public final class FavoriteStore implements WatchlistUploader.UploadListener {

    private static final FavoriteStore INSTANCE = new FavoriteStore();

    public interface SyncListener {

        void onDone(String action, String target, int count);

        void onEmpty();

        void onError(String msg);

        void onNetError(ErrorKind err);

        void onFailure(String code);
    }

    /**
     * Maps a list key to its items; a key has no entry until it is loaded, added to or filled by a
     * sync, so getList can return null.
     */
    public final androidx.collection.SimpleArrayMap<String, ArrayList<StockItem>> lists = new androidx.collection.SimpleArrayMap<>();
    public boolean loaded;
    /**
     * Chooses the action label passed to SyncListener.onDone; listener is cleared after the first
     * outcome is delivered.
     */
    public int syncType;
    public String syncName;
    public WatchlistUploader uploader;
    public SyncListener listener;
    /**
     * Set by updateStockName when a name changes in memory; KlinePeriod.parseRecords clears it and
     * saves "default" once per reply instead of once per row.
     */
    boolean dirty;
    private final SerialExecutor executor = new SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    /**
     * The most recent load not yet finished; load joins it only when the key matches, otherwise it
     * starts another task and replaces this reference.
     */
    private LoadTask pendingTask;

    private FavoriteStore() {
        this.uploader = new WatchlistUploader(this);
    }

    public static FavoriteStore getInstance() {
        return INSTANCE;
    }

    /**
     * Maps syncType to the label given to onDone: 1, 2 and 3 each give a word, and any other value
     * gives an empty string.
     */
    private static String actionLabel(int type) {
        switch (type) {
            case 1:
                return "合并";
            case 2:
                return "上传";
            case 3:
                return "下载";
            default:
                return "";
        }
    }

    public final ArrayList<StockItem> getList(String key) {
        return this.lists.get(key);
    }

    /**
     * Moves an existing equal item to the front instead of duplicating it, so [A, B, C] plus B
     * gives [B, A, C]; a missing list is created and stored.
     */
    public final void add(String key, String code, String name, int exchId) {
        if (!this.loaded) {
            return;
        }
        ArrayList<StockItem> list = this.lists.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        StockItem item = new StockItem(code, name, exchId);
        if (list.contains(item)) {
            list.remove(item);
        }
        list.add(0, item);
        this.lists.put(key, list);
        save(key);
    }

    /**
     * Removal relies on StockItem equality; an absent item leaves the list unchanged, but the list
     * is still saved.
     */
    public final void remove(String key, String code, String name, int exchId) {
        if (!this.loaded) {
            return;
        }
        ArrayList<StockItem> list = this.lists.get(key);
        if (list == null) {
            return;
        }
        list.remove(new StockItem(code, name, exchId));
        save(key);
    }

    /** True when the stock is in list key (StockItem equality: code and exchange). */
    public final boolean contains(String key, String code, String name, int exchId) {
        ArrayList<StockItem> list = this.lists.get(key);
        return list != null && list.contains(new StockItem(code, name, exchId));
    }

    public final boolean isFavorite(String key, String code, String name, int exchId) {
        return contains(key, code, name, exchId);
    }

    public final void addFavorite(String key, String code, String name, int exchId) {
        add(key, code, name, exchId);
    }

    public final void removeFavorite(String key, String code, String name, int exchId) {
        remove(key, code, name, exchId);
    }

    /**
     * Looks the item up by code and exchange, returns true whenever it is present even if no
     * rename happens, and saves only after renaming.
     */
    public final boolean setStockName(String key, String code, String name, int exchId) {
        if (!this.loaded) {
            return false;
        }
        ArrayList<StockItem> list = this.lists.get(key);
        if (list == null) {
            return false;
        }
        StockItem item = new StockItem(code, exchId);
        int idx = list.indexOf(item);
        if (idx != -1) {
            StockItem found = list.get(idx);
            if (found.stockName == null || !found.stockName.equals(item.stockName)) {
                found.stockName = name;
                save(key);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves one item, so moving from 0 to 2 in [A, B, C] gives [B, C, A]; callers must pass
     * non-negative indexes, because only the upper bound is checked.
     */
    public final void move(String key, int from, int to) {
        if (!this.loaded) {
            return;
        }
        ArrayList<StockItem> list = this.lists.get(key);
        if (list == null) {
            return;
        }
        if (from >= list.size() || to >= list.size()) {
            return;
        }
        StockItem item = list.get(from);
        list.remove(from);
        list.add(to, item);
        save(key);
    }

    /**
     * Renames only the first matching item and marks the store dirty without saving; the caller
     * decides when to save.
     */
    final void updateStockName(String key, String code, String name, int exchId) {
        if (!this.loaded) {
            return;
        }
        ArrayList<StockItem> list = this.lists.get(key);
        if (list != null) {
            for (StockItem item : list) {
                // Names are compared null-safely, so an unchanged name neither sets dirty nor
                // causes a later save.
                if (item.stockCode.equals(code) && item.exchangeId == exchId && !(item.stockName == null ? name == null : item.stockName.equals(name))) {
                    item.stockName = name;
                    this.dirty = true;
                    return;
                }
            }
        }
    }

    /**
     * Reads one key's stored text in the background, then on the main thread stores the list and
     * answers every listener that joined before it finished.
     */
    final class LoadTask extends AsyncTask<Void, Void, ArrayList<StockItem>> {
        private final ArrayList<QuoteDataListener> listeners = new ArrayList<>(2);
        private final String key;

        LoadTask(String key) {
            this.key = key;
        }

        final void addListener(QuoteDataListener listener) {
            this.listeners.add(listener);
        }

        @Override
        protected final ArrayList<StockItem> doInBackground(Void... voids) {
            // Entries are separated by "|" and parsed with StockItem.parse; null results and
            // duplicates are dropped, so the first occurrence keeps its position.
            String raw = PrefStore.getString(PrefKey.SELECTION_PREFIX.childFieldKey(this.key));
            ArrayList<StockItem> result = new ArrayList<>();
            if (raw != null && raw.length() > 0) {
                String[] entries = raw.split("\\|");
                if (entries.length > 0) {
                    for (String entry : entries) {
                        if (entry != null && entry.length() > 0) {
                            StockItem item = StockItem.parse(entry);
                            if (item != null && !result.contains(item)) {
                                result.add(item);
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected final void onPostExecute(ArrayList<StockItem> stocks) {
            FavoriteStore store = FavoriteStore.this;
            // loaded is store-wide, not per key, so this single load unlocks edits for every key.
            store.loaded = true;
            store.pendingTask = null;
            store.lists.put(this.key, stocks);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((QuoteDataListener) it.next()).onDataLoaded(stocks);
            }
        }
    }

    /**
     * If loaded, answers at once; if a load for the same key is running, joins it; otherwise starts one. Because
     * loaded is not per key, once any key has loaded, other keys are answered from memory,
     * possibly with null.
     */
    public final void load(String key, QuoteDataListener listener) {
        if (this.loaded) {
            if (listener != null) {
                listener.onDataLoaded(this.lists.get(key));
            }
        } else if (this.pendingTask != null && this.pendingTask.key.equals(key)) {
            if (listener != null) {
                this.pendingTask.addListener(listener);
            }
        } else {
            // Replacing pendingTask leaves an earlier task for another key running; its own
            // listeners are still answered when it finishes.
            this.pendingTask = new LoadTask(key);
            if (listener != null) {
                this.pendingTask.addListener(listener);
            }
            this.pendingTask.executeOnExecutor(this.executor, new Void[0]);
        }
    }

    /**
     * Encodes on the calling thread so the queued write stores a text snapshot rather than reading
     * the live list; a missing or empty list is written as "".
     */
    public final void save(String key) {
        ArrayList<StockItem> list = this.lists.get(key);
        final String encoded = encodeItems(list);
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                PrefStore.putString(PrefKey.SELECTION_PREFIX.childFieldKey(key), encoded);
            }
        });
    }

    /**
     * Joins "code.exchangeId" pairs with "|" for quote requests, so items A on exchange 1 and B on
     * exchange 2 give "A.1|B.2".
     */
    public static String encodeCodes(ArrayList<StockItem> stocks) {
        int last;
        StringBuilder sb = new StringBuilder();
        if (stocks != null && stocks.size() > 0) {
            last = stocks.size();
            int i = 0;
            for (StockItem item : stocks) {
                if (item != null) {
                    sb.append(item.stockCode);
                    sb.append(".");
                    sb.append(item.exchangeId);
                    if (i < last - 1) {
                        sb.append("|");
                    }
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns false for the four fund boards listed and true for every other id.
     */
    public static boolean isNotFundType(int exchId) {
        return (exchId == MarketBoard.FUND_SZ_JJT.id || exchId == MarketBoard.FUND_SSDM.id || exchId == MarketBoard.LOF_SS.id || exchId == MarketBoard.FUND_SS_MONETARY.id) ? false : true;
    }

    /** Whether a security of class classId may go into a watchlist: all but the four fund boards. */
    public static boolean canFavorite(int classId) {
        return isNotFundType(classId);
    }

    public static boolean isSupportedClass(int classId) {
        return canFavorite(classId);
    }

    public static boolean isSupported(int classId) {
        return canFavorite(classId);
    }

    /**
     * Relies on StockItem.toString producing the text that StockItem.parse reads back in LoadTask.
     */
    public static String encodeItems(ArrayList<StockItem> items) {
        if (items == null || items.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    @Override
    public final void onStocksLoaded(String key, ArrayList<StockItem> items) {
        if (!this.loaded) {
            return;
        }
        this.lists.put(key, items);
        save(key);
        if (this.listener != null) {
            this.listener.onDone(actionLabel(this.syncType), this.syncName, items.size());
            this.listener = null;
        }
    }

    @Override
    public final void onEmpty() {
        if (this.listener != null) {
            ArrayList<StockItem> list = this.lists.get("default");
            this.listener.onDone(actionLabel(this.syncType), this.syncName, list == null ? 0 : list.size());
            this.listener = null;
        }
    }

    @Override
    public final void onError(String msg) {
        if (this.listener != null) {
            this.listener.onError(msg);
            this.listener = null;
        }
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        if (this.listener != null) {
            this.listener.onNetError(kind);
            this.listener = null;
        }
    }

    @Override
    public final void onFailure(String code) {
        if (this.listener != null) {
            this.listener.onFailure(code);
            this.listener = null;
        }
    }
}
