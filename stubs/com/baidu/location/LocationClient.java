// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). No location
// service is reachable here: it never delivers a fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
