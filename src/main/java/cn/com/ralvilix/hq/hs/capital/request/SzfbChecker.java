/*
 * Returns true only for the exact key "hqgb_szfb". Null, empty or any other string gives false.
 */
package cn.com.ralvilix.hq.hs.capital.request;

import android.text.TextUtils;

/**
 * 判断给定键是否为 hqgb_szfb
 *
 */
public final class SzfbChecker {
    public static boolean isSzfb(String sK) {
        if (TextUtils.isEmpty(sK)) {
            return false;
        }

        switch (sK) {
            case "hqgb_szfb":
                return true;
            default:
                return false;
        }
    }
}
