/*
 * Keeps the device's last position and its own list of the branches found for the map, and asks
 * for a redraw whenever either changes.
 */
package com.sytenia.stock.ui.yyb;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

/** The map with the device's position and the branches found marked on it. */
public class MyLocationMapView extends MapView {

	private BDLocation myLocation = null;
	private final List<CloudPoiInfo> places = new ArrayList<>();

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void setMyLocation(BDLocation location) {
		myLocation = location;
		invalidate();
	}

	final BDLocation getMyLocation() {
		return myLocation;
	}

	final void setPlaces(List<CloudPoiInfo> list) {
		// The entries are copied into places, so later changes to the caller's list don't reach
		// the map; a null list just clears it.
		places.clear();
		if (list != null) {
			places.addAll(list);
		}
		invalidate();
	}

	final List<CloudPoiInfo> getPlaces() {
		return places;
	}
}
