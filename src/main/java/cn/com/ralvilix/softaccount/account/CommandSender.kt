/*
 * Sends a token and command through a RequestSender that is fetched from EnoAndroidEnv by id -800
 * on first use and cached for later sends, passing parser as the callback and true as the flag.
 */
package cn.com.ralvilix.softaccount.account

import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.RequestSender
import com.talvirex.net.android.ResponseCallback

object CommandSender {
    private var client: RequestSender? = null

    @JvmStatic
    fun send(token: String, command: String, parser: ResponseCallback) {
        var sender: RequestSender? = client
        if (sender == null) {
            sender = EnoAndroidEnv.getConnectionById(-800) as RequestSender?
            client = sender
        }
        sender!!.sendRequestFlagged(token, command, parser, true)
    }
}
