/*
 * On ON_START of an observed Lifecycle, calls TradingTime.requestRefresh and then loads the two
 * notice caches; on ON_STOP, calls TradingTime.cancelTimer. Nothing runs until the observer is
 * added to a Lifecycle.
 */
package cn.com.ralvilix.model;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.com.ralvilix.model.notice.TargetStockCache;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TradingTime;

public final class ForegroundObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    final void onMoveToForeground() {
        TradingTime.requestRefresh();
        TargetStockCache.loadIfNeeded();
        TipCache.ensureLoaded();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    final void onMoveToBackground() {
        TradingTime.cancelTimer();
    }
}
