// Stand-in for the Polyv video SDK's gesture callback (video.listener.IPolyvOnGestureSwipeRightListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {

    void callback(boolean start, boolean end);
}
