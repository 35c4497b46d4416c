/*
 * Declares two native methods and loads their library once, when the class is initialised.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.content.Context;

public class DataProvider {
    public native String getMessage(Context context, String[] params);

    public native String getMessage2(Context context);

    static {
        System.loadLibrary("ralvilixOpenAccountrelease");
    }
}
