/*
 * Lists the branch search results for a chosen area and keeps that selection in step with the map
 * screen. Choosing an area stores pending indices and starts a search. A successful search moves
 * those indices into the shared current ones and updates the area label. The result is drawn at
 * once, or saved until onResume if the screen is paused. Static flags inherited from YybActivity,
 * such as lastSearchResult, useNearbySearch and the redraw flags, are shared with YybMapActivity.
 * openOtherScreen brings the map screen to the front rather than creating a new one.
 */
package com.sytenia.stock.ui.yyb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.sytenia.stock.R;

import java.util.List;

public class YybListActivity extends YybActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * destroying an older instance never clears a newer one.
	 */
	public static YybListActivity instance = null;
	
	/**
	 * Static, so the selection outlives the activity and is seen by later instances; 0 and 0
	 * together mean the nearby search.
	 */
	static int currentDepartIndex = 0; //当前选中的区域
	static int currentCityIndex = 0; //当前选中的城市
	
	DepartListController departController = null;
	
	YybResultHandler resultHandler = null;
	YybLocator locator = null; //定位控制器
	
	LinearLayout departLayout = null;
	TextView titleText = null;
	TextView cityNameText = null;
	
	TextView moreAreasText = null;
	
	Dialog areaDialog = null;
	
	String[] areaNames = null;
	String[][] areaCities = null;
	
	/**
	 * The selection being searched, copied into the current indices only when the search returns
	 * status 0.
	 */
	int pendingDepartIndex = 0;
	int pendingCityIndex = 0;
	
	/**
	 * paused is set in onPause and cleared in onResume; pendingRefresh marks a result that arrived
	 * while paused and is consumed by onResume.
	 */
	boolean paused = false;
	boolean pendingRefresh = false;
	
	@Override
	protected final void onSearchResult(CloudSearchResult result, int status) {
		super.onSearchResult(result, status);
		if (status != 0) {
			// On failure the nearby flag and searchRegion are rebuilt from the unchanged current
			// indices, undoing what selectArea set for the pending ones. For example, current 0/0
			// and pending 2/1 give useNearbySearch true and searchRegion areaCities[0][0] again.
			useNearbySearch = currentDepartIndex == 0 && currentCityIndex == 0;
			if (areaCities != null) {
				YybListActivity.searchRegion = areaCities[currentDepartIndex][currentCityIndex];
			}
			Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
		} else {
			// Pending indices only become current on status 0, and showSelectedAreaName reads the current
			// ones.
			YybListActivity.currentDepartIndex = this.pendingDepartIndex;
			YybListActivity.currentCityIndex = this.pendingCityIndex;
			
			this.showSelectedAreaName();
			YybActivity.mapNeedsRedraw = true;
		}
		// Drawing errors are caught and printed so they do not escape the search callback.
		try {
			if(!paused){
				showResult(result);
			}else{
				pendingRefresh = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void showResult(CloudSearchResult result) {
		// The list starts in nearby form for depart index 0 whatever the city index, and area 0
		// holds a single city.
		boolean startWithNearby = currentDepartIndex == 0;
		this.departController.setResult(result, startWithNearby);
		this.departController.refresh();
	}
	
	static void initMoreAreasListener(YybListActivity activity) {
		activity.moreAreasText.setOnClickListener(new YybMoreAreasClickListener(activity));
	}
	
	//两个下标都为0时表示“身边”搜索
	static void selectArea(YybListActivity activity, int departIndex, int cityIndex) {
		// searchRegion is only changed once areas are loaded; before that the earlier region stays
		// in use.
		if (departIndex == 0 && cityIndex == 0) {
			useNearbySearch = true;
		} else {
			useNearbySearch = false;
			if (activity.areaCities != null) {
				YybListActivity.searchRegion = activity.areaCities[departIndex][cityIndex];
			}
		}
		activity.pendingDepartIndex = departIndex;
		activity.pendingCityIndex = cityIndex;
		activity.startSearch(activity);
	}
	
	//首项固定为“身边”，其后依次为各区域及其以“|”分隔的城市列表
	static void setAreas(YybListActivity activity, List list) {
		if (list != null && list.size() > 0) {
			int size = list.size();
			activity.areaNames = new String[size + 1];
			activity.areaCities = new String[size + 1][];
			activity.areaNames[0] = "身边";
			activity.areaCities[0] = new String[]{"营业部"};
			for (int index = 0; index < size; index++) {
				YybArea area = (YybArea) list.get(index);
				activity.areaNames[index + 1] = area.name;
				activity.areaCities[index + 1] = area.cities.split("\\|");
			}
		}
	}
	
	final void showSelectedAreaName() {
		if (areaNames == null || this.areaCities == null) {
			return;
		}
		String departName = areaNames[currentDepartIndex];
		String areaName = this.areaCities[currentDepartIndex][currentCityIndex];
		// If the area and city names are equal the name is shown once; otherwise they are joined,
		// so nearby shows "身边营业部".
		if (departName == null || areaName == null || !departName.equals(areaName)) {
			departName = departName + areaName;
		}
		this.cityNameText.setText(departName);
	}

	@Override
	protected final void openOtherScreen() {
		Intent selectIntent = new Intent(this, YybMapActivity.class);
		selectIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(selectIntent);
	}
	
	@Override
	protected final void requestLocation() {
		// The locator is created and started on the first call; later calls only ask it for a new
		// fix.
		if(locator == null) {
			locator = new YybListLocationTask(this, this, locationClient);
			locator.start();
		}else{
			locator.requestLocation();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initMapManager(getApplicationContext());
		YybListActivity.instance = this;
		listMode = 1;
		setContentView(R.layout.yh_yyb_list);
		
		departLayout = (LinearLayout) findViewById(R.id.departList);
		moreAreasText = (TextView) findViewById(R.id.moreAreas);
		cityNameText = (TextView) findViewById(R.id.cityName);
		
		initSwitchButton();
		resultHandler = new YybListEventHandler(this, this);
		CloudManager.getInstance().init(cloudListener);
		locationClient = new LocationClient(this);
		departController = new DepartListController(this, (ListView) findViewById(R.id.departListView));
		// If any search has already finished, even one started on the map screen, its result is
		// reused without a new search. Otherwise the current indices are searched as the pending
		// ones, so a success keeps them.
		if(lastSearchResult != null) {
			departController.setResult(lastSearchResult, useNearbySearch);
			departController.refresh();
		}else{
			this.pendingDepartIndex = YybListActivity.currentDepartIndex;
			this.pendingCityIndex = YybListActivity.currentCityIndex;
			startSearch(this);
		}
	}

	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();	
		}
		super.onDestroy();
		unregisterExitReceiver();
		if (YybListActivity.instance == this) {
			YybListActivity.instance = null;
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
	public void onPause() {
		super.onPause();
		this.paused = true;
	}

	@Override
	public void onResume() {
		registerExitReceiver();
		super.onResume();
		this.resultHandler.resume();
		// When the nearby flag is set, the indices are forced to 0/0 so the label and list match a
		// nearby search.
		if(useNearbySearch) {
			currentDepartIndex = 0;
			currentCityIndex = 0;
		}
		this.paused = false;
		
		// listNeedsRedraw is set by YybMapActivity after a successful search. Either flag triggers one
		// redraw and is then cleared.
		if(YybActivity.listNeedsRedraw || this.pendingRefresh) {
			this.showSelectedAreaName();
			// The shared lastSearchResult is drawn, not the result object that arrived while
			// paused.
			this.showResult(lastSearchResult);
			if(this.pendingRefresh){
				this.pendingRefresh = false;
			}
			if(YybActivity.listNeedsRedraw) {
				YybActivity.listNeedsRedraw = false;
			}
		}
	}
}
