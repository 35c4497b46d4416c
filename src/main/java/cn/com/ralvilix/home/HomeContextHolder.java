/*
 * Keeps a Context passed in at construction in a package-visible field.
 */
package cn.com.ralvilix.home;

import android.content.Context;

public final class HomeContextHolder {
    Context mContext;

    public HomeContextHolder(Context mContext) {
        this.mContext = mContext;
    }
}
