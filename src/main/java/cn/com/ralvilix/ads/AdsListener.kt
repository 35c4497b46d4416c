/*
 * Handles taps on banner ads. It reports an analytics event with the ad's screen position and
 * name. It then opens the ad's link through InfoViewLauncher when the host is a FragmentActivity
 * and the version requirement is met. The context is captured once, when the fragment creates the
 * listener.
 */
package cn.com.ralvilix.ads

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.ralvilix.ads.model.AdItem
import cn.com.ralvilix.infoview.InfoViewLauncher
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.mapOfPairs

class AdsListener(fragment: Fragment) {
    private val context: Context?
    init {
        context = fragment.context
    }

    // Reports the click, then opens the ad's link if this app version supports it
    fun onClick(position: Int, ad: AdItem) {
        // Ads with id -1 are neither reported nor opened.
        if (ad.id != -1) {
            reportEvent(
                "homepage_Element_Click", mapOfPairs(
                    "floorNum" to "2",
                    "floorName" to "banner",
                    "businessFloor" to "banner",
                    "blockNum" to "1",
                    "blockName" to "banner",
                    "screenNum" to (position + 1).toString(),
                    "elementName" to (ad.ttl.title.takeIf { it.isNotEmpty() } ?: ad.id.toString())
                )
            )
            // An empty lowestSupportVersion skips the version check entirely.
            if (context is FragmentActivity && (ad.lowestSupportVersion.isEmpty()
                        || FuncSuppVerCheckDialog.checkSupported(context, ad.lowestSupportVersion))
            ) {
                InfoViewLauncher.launch(context, ad.ttl)
            }
        }
    }
}
