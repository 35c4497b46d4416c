// Watches the network for the legacy screens and keeps AppState.online up to date.
package com.sytenia.monitor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.sytenia.stock.AppState;

/**
 * The network monitor of a legacy screen (GalaxyBase.getMonitor): while the app runs,
 * AppState.online says whether a network is up, so the quote refresh stops while none is. The
 * watch is registered once per process, by the first screen.
 */
public class Monitor
{
	private static boolean watching;

	public Monitor(Activity activity)
	{
		watch(activity.getApplicationContext());
	}

	private static synchronized void watch(Context context)
	{
		if (watching)
		{
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
		{
			return;
		}
		manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback()
		{
			@Override
			public void onAvailable(Network network)
			{
				AppState.online = true;
			}

			@Override
			public void onLost(Network network)
			{
				AppState.online = false;
			}
		});
		watching = true;
	}
}
