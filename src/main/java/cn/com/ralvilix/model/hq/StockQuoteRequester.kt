/*
 * Sends a quote request for one stock and turns the reply into a StockItem for a QuoteListener.
 * requestQuote passes this object as the response callback. The network layer then calls onError
 * or onData, and each outcome is forwarded to the listener: a network error, a text message for a
 * failed, error or empty result, or the parsed stock.
 */
package cn.com.ralvilix.model.hq

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import java.util.EnumSet

class StockQuoteRequester(fields: Array<QuoteField>, private val listener: QuoteListener) : ResponseCallback {

    /**
     * A per-instance copy of the companion's four default fields; the request's field parameter is
     * built from this set.
     */
    private val requestedFields = EnumSet.copyOf(defaultFields)

    fun requestQuote(code: String, exchid: String) {
        // The token is the prefix plus the code, and the query joins code and exchange id with a
        // dot.
        HqRequestSender.send(requestPrefix + code,
                "tc_mfuncno=1100&tc_sfuncno=1" + HqDataUtil.buildFieldParam(requestedFields) + "&code=" + code + "." + exchid,
                this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        // An empty table array throws on index 0 and is reported as a parse-error message rather
        // than propagated.
        val rs = try {
            mrs[0]
        } catch (e: Exception) {
            listener.onMessage("结果解析错误")
            return
        }

        if (rs.isError) {
            listener.onMessage(rs.firstString)
            return
        }
        if (rs.rowCount == 0) {
            listener.onMessage("结果为空")
            return
        }

        val map = HqDataUtil.parseRow(rs)
        val item = StockItem().apply {
            stockName = "${map[QuoteField.NAME]}"
            classId = "${map[QuoteField.CLASSID]}".toInt()
            exchangeId = "${map[QuoteField.EXCHID]}".toInt()
            stockCode = "${map[QuoteField.CODE]}"
        }
        listener.onStockInfo(item)
    }

    companion object {
        private var requestPrefix = "STOCK_QUOTE_"
        private val defaultFields = EnumSet.of(QuoteField.NAME, QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID)
    }

    interface QuoteListener {
        fun onStockInfo(stockItem: StockItem)
        fun onMessage(message: String)
        fun onNetError(netError: ErrorKind)
    }
}
