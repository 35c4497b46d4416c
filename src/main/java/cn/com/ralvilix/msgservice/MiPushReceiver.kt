/*
 * Handles Xiaomi push results. A successful register command forwards its first argument to
 * MiPushManager, and a clicked notification passes its content on for display.
 */
package cn.com.ralvilix.msgservice

import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushReceiver : PushMessageReceiver() {

    override fun onReceiveRegisterResult(m: MiPushCommandMessage?) {
        // A null message throws here, since it is asserted non-null.
        val command = m!!.command
        val args = m.commandArguments
        // A missing or empty argument list yields null, and the register branch then returns
        // early.
        val topic = if (args == null || args.size <= 0) null else args[0]

        if ("register" == command) {
            if (topic == null) return
            // The first argument is passed on only when resultCode is zero.
            if (m.resultCode == 0.toLong()) {
                MiPushManager.onRegIdReceived(topic)
            }
        }
    }

    override fun onNotificationMessageClicked(message: MiPushMessage) {
        MiPushManager.showMessageFromPayload(message.content)
    }
}
