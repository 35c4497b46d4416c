/*
 * Keeps a Context passed in at construction in a package-visible field.
 */
package cn.com.ralvilix.home;

import android.content.Context;

public final class HotStockContextHolder {
    Context context;

    public HotStockContextHolder(Context context) {
        this.context = context;
    }

}
