/*
 * Lazily obtains connection -801 as a RequestSender on the first call, then sends every request
 * through it with the flag set to true.
 */
package cn.com.ralvilix.talent.consult

import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.RequestSender
import com.talvirex.net.android.ResponseCallback

object EnoRequestHelper {
    private var sender: RequestSender? = null

    @JvmStatic
    fun sendRequest(token: String, command: String, parser: ResponseCallback) {
        if (sender == null) {
            sender = EnoAndroidEnv.getConnectionById(-801) as RequestSender
        }
        sender!!.sendRequestFlagged(token, command, parser, true)
    }
}
