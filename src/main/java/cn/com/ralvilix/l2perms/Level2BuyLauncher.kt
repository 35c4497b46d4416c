/*
 * Starts MineLevel2BuyActivity for a result, passing exchid as a string inside a "params" Bundle,
 * the same extras shape the /buylevel2 route builds.
 */
package cn.com.ralvilix.l2perms

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object Level2BuyLauncher {

    @JvmStatic
    fun launchBuy(activity: Activity, exchid: Int, requestCode: Int) {
        val intent = Intent(activity, MineLevel2BuyActivity::class.java)
        val extras = Bundle()
        extras.putString("exchid", exchid.toString())
        intent.putExtra("params", extras)
        activity.startActivityForResult(intent, requestCode)
    }
}
