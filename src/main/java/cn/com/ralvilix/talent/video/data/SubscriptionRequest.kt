/*
 * Fetches one customer's subscription records and reduces the first result table to a list of uid
 * strings for SubscriptionCallback. Network errors go to onSubscriptionNetError. An empty table
 * array, an error table or zero rows go to onSubscriptionFailed, so onUidListLoaded never receives
 * an empty list.
 */
package cn.com.ralvilix.talent.video.data

import cn.com.ralvilix.talent.consult.EnoRequestHelper
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class SubscriptionRequest(private val listener: SubscriptionCallback) : ResponseCallback {
    fun loadSubscription(custId: String) {
        val question = "tc_mfuncno=1800&tc_sfuncno=28&custid=$custId"
        EnoRequestHelper.sendRequest("MyVideoSubscription", question, this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        listener.onSubscriptionNetError(netError)
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) {
            listener.onSubscriptionFailed("结果解析错误")
            return
        }
        // Only the first table is read; any further tables are ignored.
        val rs = mrs[0]
        if (rs.isError) {
            val msg = rs.errMsg
            listener.onSubscriptionFailed(msg)
            return
        }

        if (rs.rowCount == 0) {
            listener.onSubscriptionFailed("结果为空")
            return
        }

        val result = mutableListOf<String>()
        // Rewinds the cursor so the loop walks every row from the start.
        rs.moveFirst()
        while (!rs.isAfterLast) {
            val uid = rs.getString("uid")
            result.add(uid)
            rs.moveNext()
        }
        listener.onUidListLoaded(result)
    }

    interface SubscriptionCallback {
        fun onUidListLoaded(uidList: List<String>)
        fun onSubscriptionNetError(error: ErrorKind)
        fun onSubscriptionFailed(msg: String)
    }
}
