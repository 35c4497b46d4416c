/*
 * Lazily created, process-wide holder of a player layout that can hand out its PolyvVideoView and
 * tear the player down. destroyPlayer detaches the layout, stops its video, auxiliary and control
 * views, and then drops the reference so later calls see no player.
 */
package cn.com.ralvilix.talent.video.play;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.ralvilix.talent.R;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;

/**
 * 视频播放器管理类， 单例的。
 */
public final class VideoPlayerManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VideoPlayerManager instance;

    /**
     * The layout is looked up by id for the video view, controller and auxiliary view; null means
     * no player.
     */
    RelativeLayout playerLayout = null;

    private VideoPlayerManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * 不再使用播放器时，需要销毁播放器
     */
    public final void destroyPlayer() {
        // Without a layout this is a no-op, so repeated calls are harmless.
        if (playerLayout != null) {
            ViewGroup parentView = (ViewGroup) playerLayout.getParent();
            if (parentView != null) {
                parentView.removeView(playerLayout);
            }
            // The lookups still work after detaching, because they search the layout's own
            // subtree.
            PolyvVideoView videoView = playerLayout.findViewById(R.id.polyv_video_view);
            VideoPlayMediaController mediaController = playerLayout.findViewById(R.id.polyv_player_media_controller);
            PolyvAuxiliaryVideoView auxiliaryVideoView = playerLayout.findViewById(R.id.polyv_auxiliary_video_view);

            if (videoView != null)
                videoView.destroy();
            if (auxiliaryVideoView != null)
                auxiliaryVideoView.hide();
            if (mediaController != null)
                mediaController.disable();
            // Cleared last, so getVideoView returns null from now on.
            playerLayout = null;
        }
    }

    public final PolyvVideoView getVideoView() {
        // Returns null when no layout is held or it has no view with that id.
        return playerLayout != null ? (PolyvVideoView) playerLayout.findViewById(R.id.polyv_video_view) : null;
    }
}
