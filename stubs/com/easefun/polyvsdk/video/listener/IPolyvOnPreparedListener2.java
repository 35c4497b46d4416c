// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnPreparedListener2).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {

    void onPrepared();
}
