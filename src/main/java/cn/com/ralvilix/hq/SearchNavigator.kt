/*
 * Opens the product search screen by class name and the ZxgSyncActivity screen, both with
 * FLAG_ACTIVITY_SINGLE_TOP.
 */
package cn.com.ralvilix.hq

import android.app.Activity
import android.content.Context
import android.content.Intent

object SearchNavigator {

    @JvmStatic
    fun openProductSearch(context: Context) {
        // startActivityForResult needs an Activity, so with any other Context the search screen is
        // not opened; the request code is 0.
        val intent = Intent().apply {
            setClassName(context, "cn.com.ralvilix.search.SearchProductActivity")
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        (context as? Activity)?.startActivityForResult(intent, 0)
    }

    @JvmStatic
    fun openZxgSync(context: Context) {
        context.startActivity(Intent(context, ZxgSyncActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
    }
}
