package com.sytenia.stock.ui.yyb;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/** The map's locator: marks the device's position on the map and centres the map there. */
final class YybTrafficController extends YybLocator {

	static final int DEFAULT_ZOOM = 12;

	private final MyLocationMapView mapView;

	YybTrafficController(YybMapActivity activity, Context context, MyLocationMapView mapView, LocationClient client) {
		super(activity, client);
		this.mapView = mapView;
	}

	@Override
	void reset() {
		mapView.setZoom(DEFAULT_ZOOM);
	}

	@Override
	void setLocation(BDLocation location) {
		if (location != null) {
			mapView.setMyLocation(location);
			mapView.setCenter(location.getLatitude(), location.getLongitude());
		}
	}
}
