package com.sytenia.stock;

/**
 * What the legacy info server tells the app (AppConfig.serverInfo): the current version with its
 * download address and upgrade notice, the route of the requests, the hash of the branch list, and
 * the quote refresh setting (flag "1" to refresh, the server's time, the trading time range
 * "HH:MM-HH:MM"). Empty until the server has told it.
 */
public final class ServerInfo {
    public String version = "";
    public String downloadUrl = "";
    public String upgradeNotice = "";
    public String upgradeDescription = "";
    public String route = "";
    public String areaListHash = "";
    public String refreshFlag = "";
    public String serverTime = "";
    public String refreshTimeRange = "";

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpgradeNotice() {
        return upgradeNotice;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public String getRoute() {
        return route;
    }

    public String getAreaListHash() {
        return areaListHash;
    }
}
