/*
 * Lazily looks up and caches the push connection with id -401. A lookup that returns null is
 * retried on the next call, and callers using !! throw while it is unavailable.
 */
package cn.com.ralvilix.l2perms.permission

import com.talvirex.net.NetTask
import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.RequestSender

object Level2PushChannel {

    private var channel: RequestSender? = null

    fun getChannel(): RequestSender? {
        if (channel == null) {
            channel = EnoAndroidEnv.getConnectionById(-401) as RequestSender?
        }
        return channel
    }

    fun cancelTask(task: NetTask) {
        getChannel()!!.cancelRequest(task)
    }
}
