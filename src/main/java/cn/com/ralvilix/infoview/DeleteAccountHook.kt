/*
 * Subscribes to the "DeleteAccount" event with a handler that ignores both its arguments and
 * purges ExternalAuthCache.
 */
package cn.com.ralvilix.infoview

import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.infoview.request.ExternalAuthCache

object DeleteAccountHook {
    fun register() {
        EventBus.register("DeleteAccount", { _, _ ->
            ExternalAuthCache.purge()
        })
    }
}
