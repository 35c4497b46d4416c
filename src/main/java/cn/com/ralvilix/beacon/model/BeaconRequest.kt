/*
 * Wraps one network call. send builds a query string from the two function numbers and the
 * parameters, then hands it to NetHelper.request with this object as the callback. The response
 * arrives in onError or onData, and each is reduced to exactly one listener call: a net error, an
 * error message, or the jsonvalue string from the first table.
 */
package cn.com.ralvilix.beacon.model

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class BeaconRequest(private val listener: ResultListener) : ResponseCallback {

    fun send(mfunc: String, sfunc: String, param: Map<String, String>) {
        // For example, mfunc "1100", sfunc "63" and {stkcode=X} give
        // "tc_mfuncno=1100&tc_sfuncno=63&stkcode=X". Values are appended as given, in the map's
        // iteration order.
        var query = "tc_mfuncno=$mfunc&tc_sfuncno=$sfunc"
        for ((key, value) in param) {
            query += "&$key=$value"
        }
        NetHelper.request("BeaconJsonModel", query, this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onData(token: String, tables: Array<RecordTable>) {
        // Only the first table is ever read; an empty array is reported as an error, not as an
        // empty result.
        if (tables.isEmpty()) {
            listener.onError("结果为空")
            return
        }
        val table = tables[0]
        if (table.isError) {
            listener.onError(table.errMsg)
            return
        }
        val jsonValue = table.getString("jsonvalue")
        listener.onResult(jsonValue)
    }

    interface ResultListener {
        fun onResult(json: String)
        fun onError(message: String)
        fun onNetError(netError: ErrorKind)
    }
}
