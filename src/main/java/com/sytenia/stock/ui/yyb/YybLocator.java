package com.sytenia.stock.ui.yyb;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Asks the location client for the device's position and hands each fix to its screen. */
abstract class YybLocator implements BDLocationListener {

	final YybActivity activity;
	final LocationClient client;

	YybLocator(YybActivity activity, LocationClient client) {
		this.activity = activity;
		this.client = client;
		client.registerLocationListener(this);
	}

	final void start() {
		client.start();
		client.requestLocation();
	}

	final void requestLocation() {
		client.requestLocation();
	}

	/** Back to the screen's first view of the position. */
	abstract void reset();

	/** Shows a fix on the screen. */
	abstract void setLocation(BDLocation location);

	@Override
	public final void onReceiveLocation(BDLocation location) {
		setLocation(location);
		activity.onLocation(location);
	}
}
