/*
 * Looks up the app's display label through the PackageManager and returns null when any exception
 * is thrown along the way.
 */
package cn.com.ralvilix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoUtils {

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            // The PackageManager comes from the application context, but the ApplicationInfo comes
            // from the context passed in.
            return (String) packageManager.getApplicationLabel(context
                    .getApplicationInfo());
        } catch (Exception e) {
            return null;
        }
    }

}
