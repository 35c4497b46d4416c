/*
 * Sends commands through one lazily fetched RequestSender; the two senders differ only in the flag
 * they pass, true for sendCached and false for sendUncached.
 */
package cn.com.ralvilix.infoview.request

import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.RequestSender
import com.talvirex.net.android.ResponseCallback

object NetSender {
    private var service: RequestSender? = null
        get() {
            if (field == null) {
                // The connection is looked up on first access and kept once it is non-null; if the
                // lookup yields null, the next access tries again and the send's !! throws.
                field = EnoAndroidEnv.getConnectionById(-801) as RequestSender?
            }
            return field
        }

    fun sendCached(token: String, command: String, parser: ResponseCallback) {
        service!!.sendRequestFlagged(token, command, parser, true)
    }

    fun sendUncached(token: String, command: String, parser: ResponseCallback) {
        service!!.sendRequestFlagged(token, command, parser, false)
    }

}
