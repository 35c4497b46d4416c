/*
 * Shows the same branch search results as map overlays and offers nearby, traffic and map-type
 * controls. Every search result, failed or not, goes to the overlay controller, and the locator
 * then re-applies currentLocation. Lifecycle and saved state are forwarded to the map view. A
 * redraw flag set by the list screen makes onResume redraw from lastSearchResult. openOtherScreen
 * brings the list screen to the front rather than creating a new one.
 */
package com.sytenia.stock.ui.yyb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galvizo.ctrl.ImageButton;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.sytenia.stock.R;

public class YybMapActivity extends YybActivity implements View.OnClickListener {

	/**
	 * Set in onCreate; cleared in onDestroy only if it still refers to this instance.
	 */
	public static YybMapActivity instance = null;

	YybMapOverlayController overlayController = null;
	YybLocator locator = null;

	RelativeLayout mapContainer = null;
	MyLocationMapView mapView = null;
	ImageButton nearbyButton = null;
	ImageButton trafficButton = null;
	ImageButton settingButton = null;

	/**
	 * Kept so onClick can dismiss the dialog when its panel is tapped.
	 */
	Dialog settingDialog = null;
	RelativeLayout settingView = null;

	//在左上角、纵向偏移 y 处弹出普通/卫星地图切换对话框
	static void showSettingDialog(YybMapActivity activity, int y) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		attributes.y = y;
		window.setAttributes(attributes);
		dialog.show();
		activity.settingView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.yh_yyb_mapsetting, null);
		ImageButton normalButton = (ImageButton) activity.settingView.findViewById(R.id.normalBut);
		ImageButton satelliteButton = (ImageButton) activity.settingView.findViewById(R.id.satelliteBut);
		// The button for the current map type gets the highlight drawable and the other gets 0.
		if (activity.mapView.isSatellite()) {
			normalButton.setBackgroundImg(0);
			satelliteButton.setBackgroundImg(R.drawable.map_setting_view_btn_highlighted);
		} else {
			normalButton.setBackgroundImg(R.drawable.map_setting_view_btn_highlighted);
			satelliteButton.setBackgroundImg(0);
		}
		// A tap on the panel outside the two buttons reaches onClick, which dismisses the dialog.
		activity.settingView.setOnClickListener(activity);
		normalButton.setOnClickListener(new YybNormalMapClickListener(activity, normalButton, satelliteButton));
		satelliteButton.setOnClickListener(new YybSatelliteMapClickListener(activity, normalButton, satelliteButton));
		dialog.setContentView(activity.settingView);
		// Back or a touch outside the window also closes the dialog.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		activity.settingDialog = dialog;
	}

	@Override
	protected final void onSearchResult(CloudSearchResult result, int status) {
		super.onSearchResult(result, status);
		// Even a failed result is pushed to the overlay below. Success sets listNeedsRedraw so
		// YybListActivity redraws on resume.
		if(status != 0) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
		} else {
			YybActivity.listNeedsRedraw = true;
		}
		try{
			// The location is re-applied after the overlay refresh, but only once the locator
			// exists.
			overlayController.result = result;
			overlayController.refresh();
			if(locator != null ) {
				locator.setLocation(currentLocation);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void openOtherScreen() {
		Intent intent = new Intent(this, YybListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	protected final void requestLocation() {
		// Created lazily with the map view and location client, then reset and started; later
		// calls only request a new fix.
		if(locator == null) {
			locator = new YybTrafficController(this, this, mapView, locationClient);
			locator.reset();
			locator.start();
		}else{
			locator.requestLocation();
		}
	}

	@Override
	public void onClick(View view) {
		// Only clicks on the settings panel are handled; any other view is ignored.
		if(settingView != null &&  (view.equals(settingView))) {
			if(settingDialog != null) {
				settingDialog.dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initMapManager(getApplicationContext());
		// 0 here and 1 in YybListActivity.
		listMode = 0;
		
		setContentView(R.layout.yh_yyb_map);
		mapContainer = (RelativeLayout) findViewById(R.id.mapViewRL);
		mapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(false);
		
		nearbyButton = (ImageButton) findViewById(R.id.nearbyBut);
		trafficButton = (ImageButton) findViewById(R.id.trafficBut);
		settingButton = (ImageButton) findViewById(R.id.settingBut);
		initSwitchButton();
		nearbyButton.setOnClickListener(new YybNearbyClickListener(this));
		trafficButton.setOnClickListener(new YybTrafficClickListener(this));
		settingButton.setOnClickListener(new YybSettingClickListener(this));

		overlayController = new YybMapOverlayController(this, mapView);

		YybMapActivity.instance = this;

		CloudManager.getInstance().init(cloudListener);
		locationClient = new LocationClient(this);
		// Unlike the list screen, this always starts a fresh search on creation instead of reusing
		// lastSearchResult.
		startSearch(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop and the map view is destroyed after the superclass teardown.
		if (locationClient != null) {
			locationClient.stop();
		}
		if (mapView != null) {
			mapView.destroy();
		}
		unregisterExitReceiver();
		if (YybMapActivity.instance == this) {
			YybMapActivity.instance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// Back is consumed and handled by exitLocator instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLocator();
			eventHandled = true;
		} else {
			eventHandled = super.onKeyDown(keyCode, event);
		}
		return eventHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is given each lifecycle call; the null checks cover calls made before the
		// layout is set.
		if(mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		// Called without a null check, as onCreate has already set mapView.
		mapView.onResume();
		// mapNeedsRedraw is set by YybListActivity after a successful search. The overlay is redrawn
		// from lastSearchResult once, and in nearby mode it is also re-centred.
		if (mapNeedsRedraw) {
			mapNeedsRedraw = false;
			overlayController.result = lastSearchResult;
			overlayController.refresh();
			// If no location has been requested the locator is null and the map is not re-centred.
			if ((useNearbySearch) && (locator != null)) {
				locator.reset();
				locator.setLocation(currentLocation);
			}
		}
		registerExitReceiver();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
}
