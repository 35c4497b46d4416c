package com.sytenia.stock.ui.yyb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.sytenia.stock.R;

/**
 * The branch locator's two screens, the list (YybListActivity) and the map (YybMapActivity), over one
 * search: the branches near the device (useNearbySearch) or those of a city (searchRegion). The last
 * result and the search settings are static, so both screens show the same search.
 */
public abstract class YybActivity extends Activity {

	static final String ACTION_EXIT = "com.sytenia.stock.ui.yyb.EXIT";
	/** Metres around the device that the nearby search covers. */
	static final int NEARBY_RADIUS = 10000;

	static CloudSearchResult lastSearchResult = null;
	static boolean useNearbySearch = true;
	static String searchRegion = null;
	static BDLocation currentLocation = null;
	/** Set by the list after a successful search: the map redraws once on resume. */
	static boolean mapNeedsRedraw = false;
	/** Set by the map after a successful search: the list redraws once on resume. */
	static boolean listNeedsRedraw = false;

	/** 1 on the list, 0 on the map. */
	int listMode = 0;
	LocationClient locationClient = null;
	/** Set while a nearby search waits for the device's position. */
	boolean nearbyPending = false;

	final CloudListener cloudListener = new CloudListener() {
		@Override
		public void onGetSearchResult(CloudSearchResult result, int error) {
			onSearchResult(result, error);
		}
	};

	private BroadcastReceiver exitReceiver = null;

	/** Opens the other screen (list or map). */
	protected abstract void openOtherScreen();

	/** Asks for the device's position; a fix comes to onLocation. */
	protected abstract void requestLocation();

	protected void onSearchResult(CloudSearchResult result, int status) {
		if (status == 0) {
			lastSearchResult = result;
		}
	}

	final void initMapManager(Context context) {
		SDKInitializer.initialize(context);
	}

	/** The switch to the other screen: "地图" on the list, "列表" on the map. */
	final void initSwitchButton() {
		TextView switchView = (TextView) findViewById(R.id.yybSwitch);
		switchView.setText(listMode == 1 ? "地图" : "列表");
		switchView.setOnClickListener(v -> openOtherScreen());
	}

	/** A nearby search first asks for the position; a city search goes at once. */
	final void startSearch(YybActivity activity) {
		if (useNearbySearch) {
			activity.nearbyPending = true;
			activity.requestLocation();
		} else {
			LocalSearchInfo info = new LocalSearchInfo();
			info.region = searchRegion;
			CloudManager.getInstance().localSearch(info);
		}
	}

	/** A fix from the locator: kept as the current position, and the nearby search waiting for it goes. */
	final void onLocation(BDLocation location) {
		currentLocation = location;
		if (nearbyPending && useNearbySearch) {
			nearbyPending = false;
			NearbySearchInfo info = new NearbySearchInfo();
			info.location = location.getLongitude() + "," + location.getLatitude();
			info.radius = NEARBY_RADIUS;
			CloudManager.getInstance().nearbySearch(info);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen in front gets the results.
		CloudManager.getInstance().init(cloudListener);
	}

	/** Leaves the locator: both screens close. */
	final void exitLocator() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_EXIT));
	}

	final void registerExitReceiver() {
		if (exitReceiver == null) {
			exitReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
		}
	}

	final void unregisterExitReceiver() {
		if (exitReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
	}
}
