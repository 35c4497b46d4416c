/*
 * Asks the quote server for the item count of one market and class. The request goes through
 * HqRequestSender under the LIST_COUNT key, with this object as the callback, and onRecord hands
 * the count to resultAction.
 */
package cn.com.ralvilix.hq.classcount

import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.HqRequestSender
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

class MarketCountRequest(
    private val marketId: String,
    private val classId: String,
    netErrorAction: (ErrorKind) -> Unit,
    errorMsgAction: (String) -> Unit,
    private val resultAction: (Int) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {

    companion object {
        private const val LIST_COUNT_KEY = "LIST_COUNT"
    }

    fun requestCount() {
        val options = "tc_mfuncno=1100&tc_sfuncno=5&market=$marketId&class=$classId"
        HqRequestSender.send(LIST_COUNT_KEY, options, this)
    }

    override fun onRecord(rs: RecordTable) {
        val total = rs.getValue("total")
        // A numeric total is truncated by toInt. Text such as "12" parses to 12, and anything else
        // gives 0.
        val count = when (total) {
            is Number -> total.toInt()
            else -> total.toString().toIntOrNull() ?: 0
        }
        resultAction(count)
    }
}
