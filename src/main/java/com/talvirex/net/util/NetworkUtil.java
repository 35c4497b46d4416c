// The kind of network the device is on.
package com.talvirex.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on (ConnectivityManager's TYPE_*, -1 when there is none). */
public final class NetworkUtil {
	public static final int NONE = -1;

	private NetworkUtil() {
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() ? info.getType() : NONE;
	}

	public static boolean isWifi(int networkType) {
		return networkType == ConnectivityManager.TYPE_WIFI;
	}
}
