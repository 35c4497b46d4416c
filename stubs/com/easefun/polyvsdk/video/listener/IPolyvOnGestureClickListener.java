// Stand-in for the Polyv video SDK's gesture callback (video.listener.IPolyvOnGestureClickListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {

    void callback(boolean start, boolean end);
}
