/*
 * Starts RegisterActivity for a result from an activity or a fragment, so the result returns to
 * the caller's onActivityResult with the given request code; SINGLE_TOP avoids stacking a second
 * copy on top of an existing one.
 */
package cn.com.ralvilix

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

object RegisterLauncher {

    @JvmStatic
    fun startRegisterForResult(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, RegisterActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startRegisterForResult(fragment: Fragment, requestCode: Int) {
        // An unattached fragment has no context, so nothing starts.
        val ctx = fragment.context ?: return
        val intent = Intent(ctx, RegisterActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        fragment.startActivityForResult(intent, requestCode)
    }
}
