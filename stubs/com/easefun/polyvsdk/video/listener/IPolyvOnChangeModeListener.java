// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnChangeModeListener).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnChangeModeListener {

    /** mode: "video" or "audio". */
    void onChangeMode(String mode);
}
