// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnVideoStatusListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoStatusListener {

    void onStatus(int status);
}
