/*
 * Wraps a SharedPreferences so that strings and ints are stored masked by one XOR key byte. A
 * string is XORed byte by byte and then Base64-encoded; an int is XORed with the key repeated in
 * its low two bytes.
 */
package cn.com.ralvilix.db;

import android.content.SharedPreferences;
import android.util.Base64;

public final class XorPreferences {
    private final SharedPreferences prefs;
    private final byte xorKey;

    XorPreferences(SharedPreferences prefs, byte xorKey) {
        this.prefs = prefs;
        this.xorKey = xorKey;
    }

    public final int getInt(String key, int defValue) {
        // The default is masked first so that unmasking it on return gives defValue back unchanged.
        int encodedDefault = defValue ^ (xorKey | xorKey << 8);
        return prefs.getInt(key, encodedDefault) ^ (xorKey | xorKey << 8);
    }

    public final void putInt(String k, int v) {
        // With key 0x35 the mask is 0x3535, so v = 1 is saved as 0x3534.
        int mask = xorKey | (xorKey << 8);
        prefs.edit().putInt(k, v ^ mask).apply();
    }

    public final String getString(String key, String defValue) {
        String value = prefs.getString(key, null);
        // Undecodable Base64 falls through to defValue; bytes convert with the platform default
        // charset, the same one putString uses.
        if (value != null) try {
            byte[] b = Base64.decode(value, Base64.NO_WRAP);
            for (int i = 0; i < b.length; ++i) {
                b[i] ^= xorKey;
            }
            return new String(b);
        } catch (Exception dontCare) {
        }
        return defValue;
    }

    public final void putString(String k, String v) {
        if (v != null) {
            byte[] b = v.getBytes();
            for (int i = 0; i < b.length; ++i) {
                b[i] ^= xorKey;
            }
            prefs.edit().putString(k, Base64.encodeToString(b, Base64.NO_WRAP)).apply();
        } else {
            // A null value removes the entry, which getString then reports as defValue.
            prefs.edit().remove(k).apply();
        }
    }
}
