// Stand-in for the Baidu map SDK's cloud search callback (com.baidu.mapapi.cloud.CloudListener).
package com.baidu.mapapi.cloud;

public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int error);
}
