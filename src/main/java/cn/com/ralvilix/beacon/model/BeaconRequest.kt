package cn.com.ralvilix.beacon.model

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class BeaconRequest(private val listener: ResultListener) : ResponseCallback {

    fun send(mfunc: String, sfunc: String, param: Map<String, String>) {
        // Produces e.g. "tc_mfuncno=1100&tc_sfuncno=63&stkcode=X&key=Y", with parameters in the
        // map's iteration order.
        var s = "tc_mfuncno=$mfunc&tc_sfuncno=$sfunc"
        for ((key, value) in param) {
            s += "&$key=$value"
        }
        NetHelper.request("BeaconJsonModel", s, this)
    }

    override fun onError3(token: String, netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // Only the first table is read; an empty response is reported as a failure, not as data.
        if (mrs.isEmpty()) {
            listener.onError("结果为空")
            return
        }
        val d = mrs[0]
        if (d.isError) {
            val s = d.errMsg
            listener.onError(s)
            return
        }
        val jsonValue = d.getString("jsonvalue")
        listener.onResult(jsonValue)
    }

    interface ResultListener {
        fun onResult(json: String)
        fun onError(message: String)
        fun onNetError(netError: ErrorKind)
    }
}
