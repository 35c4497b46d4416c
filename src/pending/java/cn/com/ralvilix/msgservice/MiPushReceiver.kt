package cn.com.ralvilix.msgservice

import com.xiaomi.mipush.sdk.f
import com.xiaomi.mipush.sdk.g
import com.xiaomi.mipush.sdk.k

class MiPushReceiver : k() {

    override fun a(m: f?) {
        val command = m!!.fGQ
        val args = m.fGS
        // Null or empty args leave topic null, which ends register handling.
        val topic = if (args == null || args.size <= 0) null else args[0]

        if ("register" == command) {
            if (topic == null) return
            // The first argument is passed on only when fGR is zero.
            if (m.fGR == 0.toLong()) {
                MiPushManager.onRegIdReceived(topic)
            }
        }
    }

    override fun a(message: g) {
        MiPushManager.showMessageFromPayload(message.content)
    }
}
