/*
 * Reads the list saved in PrefStore and hands it to the callback synchronously as a String array,
 * or as null when nothing usable is stored.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

import java.util.ArrayList;

public final class CachedListLoader {
    /**
     * 查询本地保存的列表数据
     * @param listener 查询到数据回调
     */
    public static void loadCachedList(CachedListCallback listener) {
        ArrayList<String> cachedList = PrefStore.getObject(PrefKey.ELICONS_SEARCH_HISTORY, "1", ArrayList.class);
        // Null and empty both become null, so the callback never receives a zero-length array.
        if (cachedList == null || cachedList.size() == 0) {
            listener.onLoaded(null);
        } else {
            listener.onLoaded(cachedList.toArray(new String[cachedList.size()]));
        }
    }

    public interface CachedListCallback {
        /**
         * 查询到数据回调
         * @param cachedList 数据列表（可能为null）
         */
        void onLoaded(String[] cachedList);
    }
}
