// Stand-in for the Baidu map SDK's cloud search (com.baidu.mapapi.cloud.CloudManager). The map
// service is not reachable here: it keeps the listener and searches nothing.
package com.baidu.mapapi.cloud;

public class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();
    private CloudListener listener;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }
}
