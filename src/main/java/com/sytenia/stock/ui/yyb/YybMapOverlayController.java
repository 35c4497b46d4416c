package com.sytenia.stock.ui.yyb;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;

/** Marks the branches of a search result on the map and centres it on the first. */
final class YybMapOverlayController {

	CloudSearchResult result = null;
	private final MyLocationMapView mapView;

	YybMapOverlayController(YybMapActivity activity, MyLocationMapView mapView) {
		this.mapView = mapView;
	}

	void refresh() {
		mapView.setPlaces(result == null ? null : result.poiList);
		if (result != null && !result.poiList.isEmpty()) {
			CloudPoiInfo first = result.poiList.get(0);
			mapView.setCenter(first.latitude, first.longitude);
		}
	}
}
