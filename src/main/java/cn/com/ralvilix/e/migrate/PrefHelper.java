package cn.com.ralvilix.e.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Convenience wrapper around {@link PreferenceManager} used during migration.
 */
public final class PrefHelper {

    /**
     * These names must match the keys removed in DbMigrator's cleanup.
     */
    static final String UTID_CODE = "Galaxy_Utid";
    static final String PHONE_CODE = "galaxy_phone";
    static final String REG_DATE_CODE = "galaxy_regdate";

    /**
     * Reads a string value directly from the default SharedPreferences.
     *
     * @param context application context
     * @param code    SharedPreferences key
     * @return the stored value, or {@code ""} if absent
     */
    public static String getPrefString(final Context context, final String code) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" rather than null when absent; CipherUtil treats "" as no value and returns
        // null.
        return prefs.getString(code, "");
    }
}
