/*
 * Static entry point. setConfig hands the context to Network first, stores the app key in AppInfo,
 * calls getAuthServerIP and builds AppInfo. Only mode NO_PING installs a ServerIpSwitcher
 * strategy; null or any other mode keeps the existing one. The trailing permission() call obtains
 * the MarketPermission instance and discards it.
 */
package com.drateto.core.config;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.Network;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.serverip.ServerIpSwitcher;

public class SseSdk {

    public static MarketPermission permission() {
        return MarketPermission.getInstance();
    }

    public static void setConfig(DratetoConfig config) {

        Network.getInstance().setContext(config.context);

        AppInfo.appKey = config.appKey;

        HttpChangeMode httpChangeMode = config.httpChangeMode;

        Network.getInstance().getAuthServerIP();

        AppInfo.build();

        if (httpChangeMode != null) {
            switch (httpChangeMode) {
                case NO_PING:
                    ServerIpManager.getInstance().setStrategy(new ServerIpSwitcher());
                    break;
            }
        }

        permission();

    }

    public static void setDebug(boolean debug) {
        L.isDebug = debug;
    }


}
