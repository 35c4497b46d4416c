package cn.com.ralvilix.e.migrate;

import android.content.SharedPreferences;

/**
 * SharedPreferences accessor used by the legacy data migration.
 *
 * <p>Stores a lazily-initialised reference to the application-level
 * {@link SharedPreferences} and the device ANDROID_ID (used as a fallback
 * decryption key). Also provides a convenience helper to read an encrypted
 * preference value and decrypt it in one call.</p>
 */
public final class PrefStore {

    /** Shared preference file. Set once during the first migration run. */
    static SharedPreferences prefs;

    /** ANDROID_ID of this device, used as a decryption key fallback. */
    static String deviceKey;

    /**
     * Reads an encrypted preference value and decrypts it using the supplied key.
     * If that returns {@code null}, retries with the full key, or with
     * {@link #deviceKey} when the key is empty.
     *
     * @param prefKey   SharedPreferences key
     * @param encodeKey primary decryption key (e.g. UTID)
     * @return decrypted string, or {@code null} if anything fails
     */
    static String getDecryptedPref(final String prefKey, final String encodeKey) {
        // prefs must be set first; MigrateTask does this before any call, and a null prefs throws
        // here.
        String prefValue = prefs.getString(prefKey, null);
        if (prefValue != null && prefValue.length() > 0) {
            String temp = CipherUtil.decryptWithKey(prefValue, encodeKey);

            // The retry uses the full key instead of its first 8 characters, or deviceKey when the
            // key is empty.
            if (temp == null)
                temp = CipherUtil.decryptWithFallbackKey(prefValue,
                                                         deviceKey,
                                                         encodeKey);
            return temp;
        }
        // A missing or empty stored value returns null without any decryption attempt.
        return null;
    }
}
