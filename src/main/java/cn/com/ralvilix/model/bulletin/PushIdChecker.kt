/*
 * Sends the pushId together with the device brand and model to the server, then turns the reply
 * into one of four Callback events. These are a network error, a plain error message, a
 * session-invalid signal for error code 2001, or the integer fallback value of a successful first
 * table.
 */
package cn.com.ralvilix.model.bulletin

import cn.com.ralvilix.model.notice.PhoneInfo
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * 检查设备及pushId是否有效
 */
class PushIdChecker(private val mListener: Callback) : ResponseCallback {


    fun checkPushId(pushId: String) {
        val param = "tc_mfuncno=1600&tc_sfuncno=33&id=$pushId&device_name=${PhoneInfo.brand}&os=${PhoneInfo.model}"
        NoticeRequest.postRequest("CheckPushId", param, this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        mListener.onNetError(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        if (mrs.isEmpty()) {
            mListener.onError("结果为空")
            return
        }

        val rs = mrs[0]
        if (rs.isError) {
            val code = rs.getString("errcode")
            // Only this error code is treated as an expired session. Any other error table passes
            // its first string to onError.
            if (code != null && code == "2001") {
                mListener.onSessionInvalid()
                return
            }
            mListener.onError(rs.firstString)
            return
        }
        // Only the first table is read on success.
        mListener.onFallback(rs.getInt("fallback"))
    }

    interface Callback {
        fun onNetError(netError: ErrorKind)

        fun onError(msg: String)

        fun onFallback(fb: Int)

        fun onSessionInvalid()
    }

    companion object
}
