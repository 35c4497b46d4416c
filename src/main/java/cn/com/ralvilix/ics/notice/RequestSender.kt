/*
 * Forwards a token, a command string and a response callback to a shared network sender. The
 * sender is fetched from EnoAndroidEnv by connection id on the first send and reused on later
 * sends.
 */
package cn.com.ralvilix.ics.notice

import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.ResponseCallback

object RequestSender {
    private var netSender: com.talvirex.net.android.RequestSender? = null

    @JvmStatic
    fun send(token: String, command: String, parser: ResponseCallback) {
        // Lazily look up the shared connection on first use
        if (netSender == null) {
            netSender = EnoAndroidEnv.getConnectionById(-801) as com.talvirex.net.android.RequestSender?
        }
        netSender!!.sendRequestFlagged(token, command, parser, true)
    }
}
