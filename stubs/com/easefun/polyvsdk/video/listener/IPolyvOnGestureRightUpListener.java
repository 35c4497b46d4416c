// Stand-in for the Polyv video SDK's gesture callback (video.listener.IPolyvOnGestureRightUpListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightUpListener {

    void callback(boolean start, boolean end);
}
