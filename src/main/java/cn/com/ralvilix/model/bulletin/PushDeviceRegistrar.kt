/*
 * Sends a device handshake built from PhoneInfo and NoticeConfig under the token "PushDevice". The
 * returned push id and fallback number go to DeviceListener. The inFlight flag allows one
 * handshake at a time. Responses for "DeletePushDevice" are accepted but change nothing, and
 * errors for that token are ignored.
 */
package cn.com.ralvilix.model.bulletin

import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.PhoneInfo
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * Registers the device with the push broker (tc_mfuncno=1600&tc_sfuncno=1
 * handshake) and retrieves a push id.
 */
class PushDeviceRegistrar : ResponseCallback {
    interface DeviceListener {
        fun onDeviceRegistered(id: String, fallback: Int)
        fun onDeviceError(msg: String)
    }

    /**
     * Blocks overlapping registrations. It is cleared when a "PushDevice" response arrives in
     * onData or a "PushDevice" error arrives in onError.
     */
    private var inFlight = false
    private val deviceListener: DeviceListener

    constructor(listener: DeviceListener) {
        this.deviceListener = listener
    }

    /**
     * A call made while a handshake is pending sends nothing and reports "pushRegisterPending" to
     * the listener at once.
     */
    fun registerDevice(utid: String) {
        if (inFlight) {
            deviceListener.onDeviceError("pushRegisterPending")
            return
        }
        val reqStr = ("tc_mfuncno=1600&tc_sfuncno=1"
            + "&utid=" + utid
            + "&os_version=" + PhoneInfo.osVersion
            + "&device_name=" + PhoneInfo.brand
            + "&os=" + PhoneInfo.model
            + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
            + "&soft_version=" + NoticeConfig.noticeTitle + PhoneInfo.buildQueryParams())
        // The flag is set before posting, so a response delivered during postRequest still finds
        // it set and clears it.
        inFlight = true
        NoticeRequest.postRequest("PushDevice", reqStr, this)
    }

    /**
     * Success needs a first table that is not flagged as an error, has rows and holds a non-empty
     * "id". Every other "PushDevice" response gives "Cannot get push id.".
     */
    override fun onData(token: String, results: Array<RecordTable>) {
        when (token) {
            "PushDevice" -> {
                inFlight = false
                if (results.isNotEmpty()) {
                    val tbl = results[0]
                    if (!tbl.isError && tbl.rowCount > 0) {
                        val idv = tbl.getValue("id")
                        val pushId = if (idv == null) null else idv.toString()
                        // Null-safe via Kotlin String?.isNullOrEmpty().
                        if (!pushId.isNullOrEmpty()) {
                            deviceListener.onDeviceRegistered(pushId, tbl.getInt("fallback"))
                            return
                        }
                    }
                }
                deviceListener.onDeviceError("Cannot get push id.")
            }
            "DeletePushDevice" -> {
                if (results.isNotEmpty()) {
                    // The result of the deletion is not used.
                    results[0].isError
                }
            }
        }
    }

    override fun onError(token: String, error: ErrorKind) {
        if (token == "PushDevice") {
            inFlight = false
            deviceListener.onDeviceError(error.toString())
        }
    }
}
