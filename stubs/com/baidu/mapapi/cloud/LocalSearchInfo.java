// Stand-in for the Baidu map SDK's search by city (com.baidu.mapapi.cloud.LocalSearchInfo).
package com.baidu.mapapi.cloud;

public class LocalSearchInfo {
    public String region;
}
