/*
 * Reads and writes string values in a SharedPreferences file chosen by name. It Base64-encodes
 * each key and passes values through XorPreferences for masking. It depends on a context set by
 * setContext, which PrefStore.init does; until then reads return null and writes are dropped. Each
 * call reopens the file and looks up that file's own XOR key.
 */
package cn.com.ralvilix.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Preferences stored per file name, with Base64 keys and XOR-encrypted values.
 * @deprecated Do not call this when writing new codes.
 */
@Deprecated
public final class LegacyPrefs {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Context context;

    static void setContext(Context context) {
        LegacyPrefs.context = context;
    }

    private static XorPreferences openPrefs(String name) {
        Context context = LegacyPrefs.context;
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int defaultV = 0x35;
        byte xorKey = (byte) defaultV;
        // The XOR key comes from the file's own SV entry; a file without one gets 0x35 written
        // there, so later opens of that file use the same byte.
        if (prefs.contains("SV")) {
            xorKey = (byte) prefs.getInt("SV", defaultV);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SV", defaultV);
            editor.apply();
        }
        return new XorPreferences(prefs, xorKey);
    }

    public static String getString(String name, String key) {
        XorPreferences prefs = openPrefs(name);
        if (prefs == null) {
            return null;
        }
        return prefs.getString(encodeKey(key), null);
    }

    public static void putString(String name, String k, String v) {
        XorPreferences prefs = openPrefs(name);
        if (prefs == null) {
            return;
        }
        prefs.putString(encodeKey(k), v);
    }

    private static String encodeKey(String key) {
        return Base64.encodeToString(key.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
