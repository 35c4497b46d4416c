// Stand-in for the Baidu map SDK's cloud search result (com.baidu.mapapi.cloud.CloudSearchResult):
// the places found.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public List<CloudPoiInfo> poiList = new ArrayList<>();
}
