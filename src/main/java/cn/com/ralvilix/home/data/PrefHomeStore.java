package cn.com.ralvilix.home.data;

import cn.com.ralvilix.db.LegacyPrefs;

public abstract class PrefHomeStore {
    /**
     * onPrefChanged runs before anything is written, and only when a stored kVer entry exists and
     * differs from kVal.
     */
    protected final void savePrefs(String ver, String value, String kVer, String kVal) {
        final String oldVer = LegacyPrefs.getString("pref_home", kVer);
        if (oldVer != null && kVal != null && !oldVer.equals(kVal)) {
            onPrefChanged(oldVer, kVal);
        }

        LegacyPrefs.putString("pref_home", ver, value);
        LegacyPrefs.putString("pref_home", kVer, kVal);
    }

    // 仅当已存的版本与 v 一致时返回缓存值
    protected static String loadPref(String kV, String v, String kVl) {
        String valueNow = LegacyPrefs.getString("pref_home", kVl);
        // An empty cached value counts as missing and returns null, whatever the stored version
        // is.
        if (valueNow != null && !valueNow.isEmpty()) {
            String verLoad = LegacyPrefs.getString("pref_home", kV);
            if (verLoad != null && verLoad.equals(v)) {
                return valueNow;
            }
        }
        return null;
    }

    protected abstract void onPrefChanged(String oldValue, String newValue);
}
