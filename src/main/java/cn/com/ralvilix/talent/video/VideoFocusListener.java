/*
 * Callbacks for a video's focus-state change and for an update of its item.
 */
package cn.com.ralvilix.talent.video;

import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

public interface VideoFocusListener {
    void onFocusChanged(VideoItem videoItem, boolean newState);

    void onVideoUpdated(VideoItem videoItem);
}
