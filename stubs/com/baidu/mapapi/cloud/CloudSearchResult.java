// Stand-in for the Baidu map SDK's cloud search result (com.baidu.mapapi.cloud.CloudSearchResult).
package com.baidu.mapapi.cloud;

public class CloudSearchResult {
}
