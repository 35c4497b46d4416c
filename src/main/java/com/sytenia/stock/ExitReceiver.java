// Closes a legacy screen when the app exits (the "ExitGalaxyApp" broadcast).
package com.sytenia.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Finishes its screen on GalaxyBase.sendExitBroadcast, which every registered screen hears. */
public class ExitReceiver extends BroadcastReceiver
{
	private final GalaxyBase screen;

	public ExitReceiver(GalaxyBase screen)
	{
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("ExitGalaxyApp".equals(intent.getAction()))
		{
			screen.finish();
		}
	}
}
