/*
 * Caches two integer preferences that PrefStore holds as decimal strings, with -1 meaning not
 * loaded yet. Each getter parses the stored string on first use and falls back to 0 when it is
 * missing, empty or unparsable. Each setter updates the cache and writes the value back as a
 * string.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

/**
 * 行情展示偏好设置管理类，缓存并持久化两个整数偏好值。
 * <p>
 * 管理 FLOF_MMPOS 和 FLOF_POS 两个偏好值，通过 {@link PrefStore} 持久化。
 * 未设置或解析失败时默认值为 0。
 */
public final class HqDisplayPrefs {
    /**
     * Holds -1 until the first get; after that it holds a parsed or set value, or 0.
     */
    private static int primaryPeriod = -1;
    private static int secondaryPeriod = -1;

    /** 获取 FLOF_MMPOS 偏好值，默认值为 0 */
    public static int getPrimaryPeriod() {
        if (primaryPeriod==-1) {
            String sMode=PrefStore.getString(PrefKey.FLOF_MMPOS);
            if (sMode!=null && sMode.length()>0) {
                try {
                    primaryPeriod=Integer.parseInt(sMode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached with -1 when nothing was stored or parsing failed. For example, a stored "abc"
        // throws NumberFormatException, so the value settles at 0 and later calls return it
        // without rereading.
        if (primaryPeriod==-1) {
            primaryPeriod=0;
        }
        return primaryPeriod;
    }

    /** 设置 FLOF_MMPOS 偏好值并持久化 */
    public static void setPrimaryPeriod(int value) {
        primaryPeriod=value;
        PrefStore.putString(PrefKey.FLOF_MMPOS,String.valueOf(value));
    }

    /** 获取 FLOF_POS 偏好值，默认值为 0 */
    public static int getSecondaryPeriod() {
        if (secondaryPeriod==-1) {
            String sMode=PrefStore.getString(PrefKey.FLOF_POS);
            if (sMode!=null && sMode.length()>0) {
                try {
                    secondaryPeriod=Integer.parseInt(sMode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (secondaryPeriod==-1) {
            secondaryPeriod=0;
        }
        return secondaryPeriod;
    }

    /** 设置 FLOF_POS 偏好值并持久化 */
    public static void setSecondaryPeriod(int value) {
        secondaryPeriod=value;
        PrefStore.putString(PrefKey.FLOF_POS,String.valueOf(value));
    }
}
