// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnPlayPauseListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {

    void onPause();

    void onPlay();

    void onCompletion();
}
