/*
 * Base for stores that cache home-page data in the "pref_home" preference group as a data value
 * paired with a version value. savePrefs writes both, and first calls the subclass's onPrefChanged
 * when stored data differs from the new data. loadPref returns cached data only when its stored
 * version matches the requested one.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.db.LegacyPrefs;

public abstract class PrefHomeStore {
    protected final void savePrefs(String versionKey, String version, String dataKey, String data) {
        final String oldData = LegacyPrefs.getString("pref_home", dataKey);
        // There is no change callback when nothing was stored yet or when the new data is null.
        if (oldData != null && data != null && !oldData.equals(data)) {
            onPrefChanged(oldData, data);
        }

        LegacyPrefs.putString("pref_home", versionKey, version);
        LegacyPrefs.putString("pref_home", dataKey, data);
    }

    // 仅当已存的版本与 version 一致时返回缓存值
    protected static String loadPref(String versionKey, String version, String dataKey) {
        String data = LegacyPrefs.getString("pref_home", dataKey);
        if (data != null && !data.isEmpty()) {
            String storedVersion = LegacyPrefs.getString("pref_home", versionKey);
            if (storedVersion != null && storedVersion.equals(version)) {
                return data;
            }
        }
        return null;
    }

    protected abstract void onPrefChanged(String oldValue, String newValue);
}
