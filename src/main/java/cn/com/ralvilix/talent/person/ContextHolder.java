/*
 * Wraps one Context in a package-visible field that is set at construction.
 */
package cn.com.ralvilix.talent.person;

import android.content.Context;

final class ContextHolder {
    Context mContext;

    ContextHolder(Context context) {
        mContext = context;
    }
}
