// Stand-in for the Baidu map SDK's search around a point (com.baidu.mapapi.cloud.NearbySearchInfo):
// location is "longitude,latitude", radius in metres.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
    public String location;
    public int radius;
}
