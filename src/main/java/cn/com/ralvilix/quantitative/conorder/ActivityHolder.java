/*
 * Wraps an Activity in a package-visible field set once by its constructor.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.app.Activity;

public final class ActivityHolder {
    Activity mActivity;

    ActivityHolder(final Activity activity) {
        this.mActivity = activity;
    }
}
