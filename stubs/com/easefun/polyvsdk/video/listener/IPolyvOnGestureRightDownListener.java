// Stand-in for the Polyv video SDK's gesture callback (video.listener.IPolyvOnGestureRightDownListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {

    void callback(boolean start, boolean end);
}
