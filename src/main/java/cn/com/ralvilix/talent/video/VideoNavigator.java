/*
 * Starts the video player or the video list activity from a given Context.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.talent.video.play.VideoPlayerActivity;

public final class VideoNavigator {

    public static void startVideoPlayer(Context from, String vid) {
        // A null or empty vid starts nothing. CLEAR_TOP brings an existing player activity in the
        // task forward by clearing the activities above it.
        if (vid != null && vid.length() > 0) {
            Intent intent = VideoPlayerActivity.createIntent(from, vid);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            from.startActivity(intent);
        }
    }

    public static void openVideoList(Context from) {
        Intent intent = new Intent(from, VideoListActivity.class);
        from.startActivity(intent);
    }

}
