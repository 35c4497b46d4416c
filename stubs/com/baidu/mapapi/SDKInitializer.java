// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi.SDKInitializer): it keeps the
// application context, which the cloud search stand-in reads the network state from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
