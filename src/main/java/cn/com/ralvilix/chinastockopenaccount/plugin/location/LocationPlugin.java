/*
 * Provides a one-shot position lookup for the page. getPosition checks location permissions on API
 * 23 and above, and either requests them or calls startLocating. startLocating registers a
 * network-provider listener and posts a five-second timeout, message 1. A fix or a disabled
 * provider cancels that timeout and posts message 2. The handler treats any message as completion:
 * it unregisters the listener and reports "longitude:latitude". It reports "0:0" if no fix has
 * ever arrived. lastLocation is never cleared, so a timeout can report a fix from an earlier call.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class LocationPlugin extends Plugin {

    private LocationManager locationManager;
    private LocationListener locationListener;
    private Location lastLocation;
    /**
     * dispatchMessage is overridden rather than handleMessage, so every message, whatever its
     * code, ends the lookup.
     */
    private Handler handler = new Handler(){
		@SuppressLint("MissingPermission")
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			stopLocationUpdates();			
			String coordinates = "0:0";
			if(lastLocation != null){
				coordinates = lastLocation.getLongitude() + ":" + lastLocation.getLatitude();
			}
			callBackPluginJs("uexPositioncbGetPosition", coordinates);
		}
    	
    };
    public LocationPlugin(Context context, WebView browserView) {
		super(context, browserView);
	} 
    @SuppressLint("MissingPermission")
	private void stopLocationUpdates() {
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Clearing both fields makes a second stop, such as the handler running after an earlier
		// stop, a no-op.
		locationManager = null;
		locationListener = null;
	}
    
    @SuppressLint("MissingPermission")
	public final void startLocating() {
		// Drops any listener left from a previous call before registering a new one.
		stopLocationUpdates();
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lastLocation = location;
				handler.removeMessages(1);
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onProviderDisabled(String providerName) {
				handler.removeMessages(1);
				handler.sendEmptyMessage(2);
				
			}

			@Override
			public void onProviderEnabled(String providerName) {			
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onStatusChanged(String providerName, int status, Bundle extras) {
			}
		};
		// Only the network provider is asked, so no GPS fix is used.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1, locationListener); //1分钟更新一次，或最小移动距离为1米		
		// If neither callback fires within 5000 ms, this message reports whatever lastLocation
		// holds.
		handler.sendEmptyMessageDelayed(1, 5 * 1000);
	}
     @JavascriptInterface
    public void getPosition() {
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		 if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
    				 ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
    			 // Both permissions must be granted to start locating. Otherwise this call only
    			 // requests them and returns, so the page gets no callback from it.
    			 ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1003);				
    		} else {
    			startLocating();
    		}
    	 } else {
    		 startLocating();
    	 }
    }
    
}
