/*
 * Holds two ids taken from IdGenerator when the class loads, a listener field, and the callback
 * interface for retry requests and for hiding progress or loading.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import cn.com.ralvilix.util.IdGenerator;

public final class Level2Actions {
    public static final int levelIdFirst = IdGenerator.getID();
    public static final int levelIdSecond = IdGenerator.getID();
    public Level2ActionListener listener;

    public interface Level2ActionListener {
        void onRetryRequest();
        void onHideProgress();
        void onRetryLevel2Request();
        void onHideLoading();
    }
}
