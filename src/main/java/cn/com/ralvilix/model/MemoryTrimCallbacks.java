/*
 * Clears the target-stock and tip caches when the system reports memory pressure at
 * TRIM_MEMORY_MODERATE or above; the other callbacks do nothing.
 */
package cn.com.ralvilix.model;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import cn.com.ralvilix.model.notice.TargetStockCache;
import cn.com.ralvilix.model.notice.TipCache;

public final class MemoryTrimCallbacks implements ComponentCallbacks2 {
    @Override
    public final void onTrimMemory(int level) {
        // Lower levels, such as TRIM_MEMORY_UI_HIDDEN, keep both caches.
        if (level >= TRIM_MEMORY_MODERATE) {
            TargetStockCache.clearCache();
            TipCache.clearCache();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public final void onLowMemory() {}
}
