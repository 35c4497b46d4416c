// Stand-in for the Polyv video SDK's gesture callback (video.listener.IPolyvOnGestureLeftDownListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftDownListener {

    void callback(boolean start, boolean end);
}
