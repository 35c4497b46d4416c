/*
 * Declares one callback that delivers a loaded stock limit as a string.
 */
package cn.com.ralvilix.trade.rzrq;

public interface LoadCallbacks {
    interface LoadListener {
        void onLoaded(String stockLimit);
    }
}
