/*
 * A process-wide registry that fans focus-state changes out to the registered VideoFocusListener
 * objects. getInstance creates the single instance on its first call. Listeners are called in the
 * order they were added, and duplicates are allowed.
 */
package cn.com.ralvilix.talent.video;

import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class VideoStateNotifier {

    private static VideoStateNotifier instance;
    List<VideoFocusListener> listeners = new ArrayList<>();

    public static VideoStateNotifier getInstance() {
        if (instance == null) {
            instance = new VideoStateNotifier();
        }
        return instance;
    }

    public void addListener(VideoFocusListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    public void removeListener(VideoFocusListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    public void notifyFocusChanged(VideoItem videoItem, boolean newState) {
        for (VideoFocusListener listener:listeners) {
            listener.onFocusChanged(videoItem, newState);
        }
    }
}
