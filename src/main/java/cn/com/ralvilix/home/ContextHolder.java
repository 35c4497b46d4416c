/*
 * Holds one Context in a package-visible field for later reads.
 */
package cn.com.ralvilix.home;

import android.content.Context;

public final class ContextHolder {
    Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
