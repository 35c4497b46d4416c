// Stand-in for the Polyv video SDK's callback (video.listener.IPolyvOnErrorListener2).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnErrorListener2 {

    /** The player failed; true when handled. */
    boolean onError();
}
