/*
 * Keeps the Context given at construction in a private field, with no accessor.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;

public final class ContextHolder {

    private Context mContext;

    public ContextHolder(Context cxt) {
        this.mContext = cxt;
    }
}
