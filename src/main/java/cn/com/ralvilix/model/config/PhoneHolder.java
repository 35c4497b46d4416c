/*
 * Caches the phone number in a static field backed by the preference store. It is loaded lazily
 * and every change is written through to the store; the registration time is written the same way
 * but never read back here.
 */
package cn.com.ralvilix.model.config;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.store.LoginUtil;

public final class PhoneHolder {
    private static String phoneNum;

    public static String registTime;

    public static String getPhoneNum() {
        // An empty cached value also triggers a reload, so while the stored number is invalid,
        // every call reads the store again.
        if (phoneNum == null || phoneNum.length() <= 0) {
            phoneNum = PrefStore.getString(PrefKey.PHONE);
            if (!LoginUtil.isMobileNumber(phoneNum)) {
                phoneNum = "";
                return "";
            }
        }
        return phoneNum;
    }

    public static void clearPhoneNum() {
        // Does nothing while the cache is null, for example before any getPhoneNum call, so in
        // that case the stored value stays as it is.
        if (phoneNum != null) {
            phoneNum = null;
            PrefStore.putString(PrefKey.PHONE, null);
        }
    }

    public static void setPhoneNum(String phone) {
        // Stored as given, without the mobile-number check that getPhoneNum applies.
        phoneNum = phone;
        PrefStore.putString(PrefKey.PHONE, phoneNum);
    }

    public static void setRegistTime(String time) {
        registTime = time;
        PrefStore.putString(PrefKey.REGIST_DATE, registTime);
    }

    public static boolean isPhoneNumValid() {
        return LoginUtil.isMobileNumber(getPhoneNum());
    }
}
