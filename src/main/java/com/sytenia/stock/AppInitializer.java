package com.sytenia.stock;

import cn.com.ralvilix.db.LegacyPrefs;

/**
 * The legacy app's stored switches: whether margin trading was ever logged in to
 * ("SMT_EVER_LOGGEDIN").
 */
public final class AppInitializer {
	private static final String PREFS = "galaxy_settings";

	public static boolean smtEverLoggedIn = "1".equals(LegacyPrefs.getString(PREFS, "SMT_EVER_LOGGEDIN"));

	private AppInitializer() {
	}

	public static void savePreference(String key, String value) {
		LegacyPrefs.putString(PREFS, key, value);
	}
}
