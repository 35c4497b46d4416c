/*
 * Acts only on activity creation: each new activity's theme is read for three color attributes,
 * which are copied into static NoticeConfig colors; every other callback is empty.
 */
package cn.com.ralvilix.global;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;

import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.util.ThemeUtils;

public final class GlobalLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int[] p = ThemeUtils.getAttrColors(activity, new int[]{R.attr.global_stock_color_zd_red,
                R.attr.global_stock_color_zd_green, R.attr.global_stock_color_zd_flat});
        // A value equal to black is not copied and the earlier NoticeConfig color stays; for
        // example, if only the first attribute resolves to a non-black color, only redColor
        // changes.
        if (p[0] != Color.BLACK) {
            NoticeConfig.redColor = p[0];
        }
        if (p[1] != Color.BLACK) {
            NoticeConfig.greenColor = p[1];
        }
        if (p[2] != Color.BLACK) {
            NoticeConfig.flatColor = p[2];
        }
    }
}
