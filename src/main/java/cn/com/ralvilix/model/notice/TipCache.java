/*
 * Holds the app-wide TipsLoader and hands out tips by type. The first access starts a LoadTask
 * that reads the saved loader from PrefStore, or creates an empty one, then calls refresh and
 * publishes it as the cache. Later calls to ensureLoaded only refresh. Listeners added with
 * addListener are called once, when the loader next finishes, and then dropped. getTip returns
 * null until the cache exists.
 */
package cn.com.ralvilix.model.notice;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

/**
 * 弹窗提示缓存(静态实例,全局唯一)
 * <p>
 *   从服务器获取弹窗提示
 */
public final class TipCache {
    private static TipsLoader cache;
    /**
     * Non-null while a load is running, so repeated ensureLoaded calls start only one task.
     */
    private static LoadTask loadTask; // 避免并发

    static final class LoadTask extends AsyncTask {
        @Override protected final Object doInBackground(Object[] p1) {
            return PrefStore.getObject(PrefKey.TIP_INFO, "1", TipsLoader.class);
        }
        /**
         * This runs on the main thread, so cache and loadTask are assigned there. Refresh runs
         * before the cache is published.
         */
        @Override protected final void onPostExecute(Object result) {
            TipsLoader tips = (TipsLoader) result;
            if (tips == null) {
                tips = new TipsLoader();
            }
            tips.refresh();
            cache = tips;
            loadTask = null;
        }
    }

    private static ArrayList<Pair<TipType, Callback>> listeners
            = new ArrayList<Pair<TipType, Callback>>();

    /**
     * 获取某分类的弹窗
     * @param position 弹窗分类
     * @return 弹窗, 或空值
     */
    public static Notice getTip(TipType position) {
        ensureLoaded();
        return cache == null ? null : cache.findTip(position);
    }

    public interface Callback {
        void onTipLoaded(Notice tip);
    }

    /**
     * 添加一个数据监听器.
     *   如果之前未加载, 发起异步加载
     * @param position 关联分类
     * @param callback 回调方法
     */
    public static Notice find(TipType position) {
        return getTip(position);
    }

    public static void addListener(TipType position, Callback callback) {
        listeners.add(new Pair(position, callback));
        ensureLoaded();
    }

    public static void ensureLoaded() {
        if (cache == null) {
            if (loadTask == null) {
                (loadTask = new LoadTask()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            cache.refresh();
        }
    }

    /**
     * A LoadTask that is already running still assigns the cache when it finishes.
     */
    public static void clearCache() {
        cache = null;
        loadTask = null;
    }

    /**
     * Each listener receives the tip for its own type, which may be null. The list is then
     * cleared, so a callback fires only once.
     */
    static void notifyListeners(TipsLoader tips) {
        for (Pair<TipType, Callback> pair: listeners) {
            pair.second.onTipLoaded(tips.findTip(pair.first));
        }
        listeners.clear();
    }
}
