// Stand-in for VasDolly's channel helper (com.leon.channel.helper.ChannelReaderUtil): where the
// installed APK lies, and the channel read from it once per process.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ChannelReaderUtil {

    /** The channel read from the APK, kept by the caller; null until read or when the APK has none. */
    public static String channelCache;

    private ChannelReaderUtil() {
    }

    /** Path of the installed APK of the given context's application, null when unknown. */
    public static String getApkPath(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info == null ? null : info.sourceDir;
    }
}
