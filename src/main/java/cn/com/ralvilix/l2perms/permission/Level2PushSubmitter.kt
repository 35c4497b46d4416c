/*
 * Sends flagged requests over connection -801. The connection is looked up on first use and
 * cached. submit() throws if the lookup returns null.
 */
package cn.com.ralvilix.l2perms.permission

import com.talvirex.net.android.EnoAndroidEnv
import com.talvirex.net.android.RequestSender
import com.talvirex.net.android.ResponseCallback

object Level2PushSubmitter {

    private var channel: RequestSender? = null

    fun submit(token: String, command: String, parser: ResponseCallback) {
        if (channel == null) {
            channel = EnoAndroidEnv.getConnectionById(-801) as RequestSender?
        }
        channel!!.sendRequestFlagged(token, command, parser, true)
    }
}
