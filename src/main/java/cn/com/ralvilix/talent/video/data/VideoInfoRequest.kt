/*
 * Reads the info column of the first row and passes it to onInfoResult. A network error, an empty
 * table array, an error table or zero rows all report an empty string, so the caller can't tell a
 * failure from empty info.
 */
package cn.com.ralvilix.talent.video.data

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class VideoInfoRequest(private val listener: VideoInfoCallback) : ResponseCallback {
    override fun onError(token: String, netError: ErrorKind) {
        listener.onInfoResult("")
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) {
            listener.onInfoResult("")
            return
        }
        val rs = mrs[0]
        if (rs.isError || rs.rowCount == 0) {
            listener.onInfoResult("")
            return
        }
        val info = rs.getString("info")
        listener.onInfoResult(info)
    }

    interface VideoInfoCallback {
        fun onInfoResult(info: String)
    }
}
