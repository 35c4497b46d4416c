// Stand-in for the Baidu map SDK's cloud search place (com.baidu.mapapi.cloud.CloudPoiInfo).
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {
    public String title;
    public String address;
    public String city;
    public double latitude;
    public double longitude;
    /** Metres from the searched point (nearby search only). */
    public int distance;
}
