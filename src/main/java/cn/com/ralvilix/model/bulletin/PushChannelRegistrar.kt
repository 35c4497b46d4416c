/*
 * Posts one channel registration request carrying the push id, channel number and token, and
 * reports the outcome through ChannelListener. Nothing blocks repeated calls, so each call sends
 * its own request.
 */
package cn.com.ralvilix.model.bulletin

import cn.com.ralvilix.model.notice.NoticeConfig
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * Registers a push channel and its token for a push id
 * (tc_mfuncno=1600&tc_sfuncno=12).
 */
class PushChannelRegistrar(private val listener: ChannelListener) : ResponseCallback {

    interface ChannelListener {
        fun onChannelRegistered()
        fun onChannelError(msg: String)
    }

    fun registerChannel(pushId: String, channel: Int, token: String) {
        val request = ("tc_mfuncno=1600&tc_sfuncno=12"
            + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
            + "&soft_version=" + NoticeConfig.noticeTitle
            + "&id=" + pushId
            + "&pushchannel=" + channel
            + "&pushtoken=" + token)
        NoticeRequest.postRequest("PushChannel", request, this)
    }

    /**
     * The token is ignored. An error-flagged first table reports its first string, and a first
     * table with rows counts as success. No tables or an empty table give the generic error.
     */
    override fun onData(token: String, results: Array<RecordTable>) {
        if (results.isNotEmpty()) {
            val table = results[0]
            val err = table.isError
            if (err) {
                val message = table.firstString
                listener.onChannelError(message)
                return
            } else if (table.rowCount > 0) {
                listener.onChannelRegistered()
                return
            }
        }
        listener.onChannelError("Cannot register channel.")
    }

    /**
     * Network failures are passed on as the error's string form.
     */
    override fun onError(token: String, error: ErrorKind) {
        listener.onChannelError(error.toString())
    }
}
