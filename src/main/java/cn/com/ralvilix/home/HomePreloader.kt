/*
 * Registers the user-info and ads preload actions on the event bus under the
 * "PreloadBeforeMainActivity" event.
 */
package cn.com.ralvilix.home

import cn.com.ralvilix.eventbus.EventBus

object HomePreloader {
    @JvmStatic
    fun preload(){
        // Both actions share one event name, so firing it once runs each registered action.
        EventBus.register("PreloadBeforeMainActivity",PreloadUserInfoAction)
        EventBus.register("PreloadBeforeMainActivity",PreloadAdsAction)
    }
}
