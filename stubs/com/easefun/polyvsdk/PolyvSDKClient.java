// Stand-in for the Polyv video SDK's client (com.easefun.polyvsdk.PolyvSDKClient): keeps the
// account settings; the Polyv video service itself is not reachable here.
package com.easefun.polyvsdk;

import android.content.Context;

public final class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private Context context;
    private String config;
    private String aesKey;
    private String iv;

    private PolyvSDKClient() {
    }

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(String config, String aesKey, String iv) {
        this.config = config;
        this.aesKey = aesKey;
        this.iv = iv;
    }

    /** Whether setConfig has given a complete setting. */
    public boolean isConfigured() {
        return config != null && aesKey != null && iv != null;
    }
}
