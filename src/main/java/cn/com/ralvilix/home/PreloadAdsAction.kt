/*
 * Event-bus action that starts loading ads with the given context and ignores the event argument.
 */
package cn.com.ralvilix.home

import android.content.Context
import cn.com.ralvilix.ads.model.AdsModel

object PreloadAdsAction : (Context, Any?)->Unit {
    override fun invoke(context: Context, args: Any?) {
        AdsModel.loadAds(context)
    }
}
