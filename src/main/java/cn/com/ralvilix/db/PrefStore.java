/*
 * Central store for user data behind the PrefKey constants, routing each key by its type. Type 1
 * goes to the default SharedPreferences through XorPreferences, type 2 to a plain ByteFileStore,
 * and type 3 to an XorFileStore that shares the same XOR key. init must run first; it fixes the
 * XOR key, builds the three stores and hands the context to LegacyPrefs, and the other methods
 * dereference those static fields. Objects pass through a pooled Kryo instance, and every key name
 * reaches storage as Base64 of the raw key.
 */
package cn.com.ralvilix.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 存取用户数据：SharedPreferences（写入时通过异或加密）和文件；对象经序列化后存取。<br/>
 * <br/>
 * 配置的key为 {@link PrefKey}系列常量。
 * @see PrefKey
 */
public final class PrefStore {
    /**
     * Kept so getPreferences can wrap other preference files with the same key that init chose.
     */
    private static byte xorKeyByte;

    private static Context context;
    private static XorPreferences xorPrefs;
    private static ByteFileStore cacheStore;
    private static ByteFileStore fileStore;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static com.esotericsoftware.kryo.pool.KryoPool serializerPool;
    static {
        // The pool is built once when the class loads; getObject and putObject borrow an instance
        // and return it when done.
        serializerPool = new com.esotericsoftware.kryo.pool.KryoPool.Builder(ConverterRegistry.INSTANCE).build();
    }

    public static void init(Context context) {
        PrefStore.context = context;
        SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultV = 0x35;
        byte xorKey = (byte) defaultV;
        if (defPrefs.contains("SV")) {
            xorKey = (byte) defPrefs.getInt("SV", defaultV);
        } else {
            // 首次运行时由设备序列号生成异或密钥并保存
            String serial = Build.SERIAL;
            // A null or empty serial keeps the default 0x35; otherwise the cast keeps only the low
            // 8 bits of the hash.
            if (serial != null && serial.length() > 0) {
                xorKey = (byte) serial.hashCode();
            }
            SharedPreferences.Editor editor = defPrefs.edit();
            // Saved as a value from 0 to 255 so the byte can be read back: a key of -56 is stored
            // as 200, and (byte) 200 is -56 again.
            editor.putInt("SV", xorKey & 0xFF);
            editor.apply();
        }
        PrefStore.xorKeyByte = xorKey;
        xorPrefs = new XorPreferences(defPrefs, xorKey);
        cacheStore = new ByteFileStore(context);
        fileStore = new XorFileStore(context, xorKey);

        LegacyPrefs.setContext(context);
    }

    /**
     * <em>注意异或加密。</em>
     * @return 指定名称的配置。
     */
    public static XorPreferences getPreferences(String name) {
        // The file name wraps the given name in the package name and a suffix, so package p and
        // name x give p_x_preferences.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_" + name + "_preferences", Context.MODE_PRIVATE);
        return new XorPreferences(prefs, xorKeyByte);
    }

    public static String getString(PrefKey.FieldKey k) {
        switch (k.mType) {
            case 1:
                return xorPrefs.getString(keyName(k), null);
            case 2: {
                byte[] b = cacheStore.readFile(keyName(k));
                return b != null ? new String(b, UTF_8) : null;
            }
            case 3: {
                byte[] b = fileStore.readFile(keyName(k));
                return b != null ? new String(b, UTF_8) : null;
            }
        }
        // Types other than 1, 2 and 3 fall through to null.
        return null;
    }

    /**
     * @return 反序列化的值。
     */
    public static <T> T getObject(PrefKey.ConstKey k, String v, Class<T> cls) {
        // The stored layout is an optional tag string followed by the object. Null or empty bytes,
        // a tag that does not match v, or any exception while reading all give null. The finally
        // block still closes the input and returns the Kryo instance to the pool.
        byte[] b = getRaw(k);
        if (b != null && b.length != 0) {
            com.esotericsoftware.kryo.io.Input buffer = new com.esotericsoftware.kryo.io.Input(b);
            com.esotericsoftware.kryo.Kryo kryo = serializerPool.borrow();
            try {
                if (v != null) {
                    if (!v.equals(buffer.readString()))
                        return null;
                }
                return kryo.readObject(buffer, cls);
            } catch (Exception e) {
            } finally {
                buffer.close();
                serializerPool.release(kryo);
            }
        }
        return null;
    }

    public static byte[] getBytes(PrefKey.BinaryKey k) {
        return getRaw(k);
    }

    public static byte[] getRaw(PrefKey k) {
        switch (k.getType()) {
            case 1: {
                // Type 1 bytes sit as Base64 inside an XOR-masked string, so two layers are undone
                // here; text that is not valid Base64 gives null.
                String encoded = xorPrefs.getString(keyName(k), null);
                if (encoded != null) {
                    try {
                        return Base64.decode(encoded, Base64.NO_WRAP);
                    } catch (IllegalArgumentException dontCare) {
                    }
                }
                break;
            }
            case 2: {
                return cacheStore.readFile(keyName(k));
            }
            case 3: {
                return fileStore.readFile(keyName(k));
            }
        }
        return null;
    }

    public static void putString(PrefKey.FieldKey k, String v) {
        // A null value deletes the entry through putRaw instead of storing anything.
        if (v == null) {
            putRaw(k, (byte[]) null);
            return;
        }
        switch (k.mType) {
            case 1: {
                xorPrefs.putString(keyName(k), v);
                break;
            }
            case 2: {
                cacheStore.writeFile(keyName(k), v.getBytes(UTF_8));
                break;
            }
            case 3: {
                fileStore.writeFile(keyName(k), v.getBytes(UTF_8));
                break;
            }
        }
    }

    /**
     * @param k a ConstKey
     * @param v 写在对象之前的标记，读出对象时若不匹配返回null
     * @param o 要序列化的对象，为null时删除
     */
    public static void putObject(PrefKey.ConstKey k, String v, Object o) {
        if (o == null) {
            putRaw(k, (byte[]) null);
            return;
        }
        com.esotericsoftware.kryo.Kryo kryo = serializerPool.borrow();
        // Starts with an empty buffer and no maximum size, so it grows as the object is written.
        com.esotericsoftware.kryo.io.Output buffer = new com.esotericsoftware.kryo.io.Output(0, -1);
        try {
            if (v != null) {
                buffer.writeString(v);
            }
            kryo.writeObject(buffer, o);
        } catch (Exception e) {
            buffer.close();
            serializerPool.release(kryo);
            return;
        }
        buffer.close();
        serializerPool.release(kryo);
        putRaw(k, buffer.toBytes());
    }

    public static void putBytes(PrefKey.BinaryKey k, byte[] v) {
        putRaw(k, v);
    }

    public static void putRaw(PrefKey k, byte[] v) {
        // Null removes the type 1 entry from preferences and passes null to the file store for
        // types 2 and 3.
        if (v == null) {
            switch (k.getType()) {
                case 1: {
                    xorPrefs.putString(keyName(k), null);
                    break;
                }
                case 2: {
                    cacheStore.writeFile(keyName(k), null);
                    break;
                }
                case 3: {
                    fileStore.writeFile(keyName(k), null);
                    break;
                }
            }
            return;
        }
        switch (k.getType()) {
            case 1: {
                String b64 = Base64.encodeToString(v, Base64.NO_WRAP);
                xorPrefs.putString(keyName(k), b64);
                break;
            }
            case 2: {
                cacheStore.writeFile(keyName(k), v);
                break;
            }
            case 3: {
                fileStore.writeFile(keyName(k), v);
                break;
            }
        }
    }

    /**
     * Same encoding as LegacyPrefs.encodeKey: the key "utid" becomes dXRpZA==.
     */
    private static String keyName(PrefKey k) {
        return Base64.encodeToString(k.getKey().getBytes(UTF_8), Base64.NO_WRAP);
    }
}
