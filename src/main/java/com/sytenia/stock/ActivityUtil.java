package com.sytenia.stock;

import android.content.Intent;
import android.net.Uri;

/**
 * Launch helpers of the legacy screens.
 */
public final class ActivityUtil {
	private ActivityUtil() {
	}

	/**
	 * Adds flags to the intent, and FLAG_ACTIVITY_CLEAR_TOP as well when clearTop is set (a screen
	 * opened for another app, or one that must leave the screens above it).
	 */
	public static void applyLaunchFlags(Intent intent, boolean clearTop, int flags) {
		intent.addFlags(clearTop ? flags | Intent.FLAG_ACTIVITY_CLEAR_TOP : flags);
	}

	/**
	 * A start by another app carries its command as the query of the intent's data; it becomes the
	 * "cmdUrl" extra with "thirdCalledFlag", which the main screen hands on to the trade login.
	 */
	public static void handleIntent(Intent intent) {
		Uri data = intent != null ? intent.getData() : null;
		if (data != null && data.getQuery() != null && data.getQuery().length() > 0) {
			intent.putExtra("cmdUrl", data.getQuery());
			intent.putExtra("thirdCalledFlag", true);
		}
	}
}
