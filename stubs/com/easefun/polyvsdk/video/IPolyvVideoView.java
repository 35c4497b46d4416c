// Stand-in for the Polyv video SDK's player interface (com.easefun.polyvsdk.video.IPolyvVideoView).
package com.easefun.polyvsdk.video;

public interface IPolyvVideoView {

    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);
}
