// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnVideoPlayErrorListener2).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {

    /** errorReason: why the video cannot be played; true when handled. */
    boolean onVideoPlayError(int errorReason);
}
