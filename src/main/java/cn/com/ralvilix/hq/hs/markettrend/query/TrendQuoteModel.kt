/*
 * Polls quotes for one list of codes. requestQuotes builds and stores the request URL and sends
 * it. Each onRecord while active schedules the same URL again after the trading-time refresh
 * delay, then parses the rows for resultAction. pause stops the loop by clearing active and the
 * pending task. resume sends the stored URL once, which restarts the loop, so requestQuotes must
 * be called first.
 */
package cn.com.ralvilix.hq.hs.markettrend.query

import android.os.Handler
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.HqDataUtil
import cn.com.ralvilix.model.hq.HqRequestSender
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import java.util.EnumMap
import java.util.EnumSet

class TrendQuoteModel(fields: Array<QuoteField>, netErrorAction: (ErrorKind) -> Unit,
                      errorMsgAction: (String?) -> Unit, private val resultAction: (List<EnumMap<QuoteField, Any>>) -> Unit): ResultCallback(netErrorAction, errorMsgAction, true), Pausable {

    private class QuoteRetryTask(private val owner: TrendQuoteModel): Runnable {
        override fun run() {
            HqRequestSender.send("TrendQuoteModel", getRequestUrl(owner), owner)
        }
    }

    private var requestUrl: String? = null
    // 必选的通用字段ID
    private val fieldSet: EnumSet<QuoteField> = EnumSet.copyOf(DEFAULT_FIELDS)

    /**
     * Handler() binds to the creating thread's looper, so retries run on that thread, and the
     * model must be built on a looper thread.
     */
    private val mHandler: Handler = Handler()
    private var active = true

    init {
        for (field in fields) {
            fieldSet.add(field)
            // Any count field also pulls in LOTSIZE.
            if (field.isCountField) fieldSet.add(QuoteField.LOTSIZE)
        }
    }

    fun requestQuotes(codeExchids: List<String>) {
        // Drops a pending repeat of the previous URL so that it cannot overwrite results for the
        // new list.
        mHandler.removeCallbacksAndMessages(null)
        active = true
        var requestUrl = "tc_mfuncno=1100&tc_sfuncno=1${HqDataUtil.buildFieldParam(fieldSet)}&code="
        for (codeExchid in codeExchids) {
            // Each code is followed by '|', for example ["A","B"] gives "&code=A|B|".
            requestUrl += "$codeExchid|"
        }
        this.requestUrl = requestUrl
        HqRequestSender.send("TrendQuoteModel", this.requestUrl, this)
    }

    override fun onRecord(rs: RecordTable) {
        // A response that arrives after pause is dropped and schedules nothing.
        if (active) {
            // 添加延迟的，再次发送请求的任务
            val delay = TradingTime.getRefreshDelay()
            // The next refresh is queued before parsing, so a parsing failure does not stop the
            // polling.
            mHandler.postDelayed(QuoteRetryTask(this), delay)

            val quoteList: MutableList<EnumMap<QuoteField, Any>> = ArrayList()
            rs.moveFirst()
            while (!rs.isAfterLast) {
                val map = HqDataUtil.parseRow(rs)
                quoteList.add(map)
                rs.moveNext()
            }
            resultAction(quoteList)
        }
    }

    override fun resume() {
        if (!active) {
            active = true
            HqRequestSender.send("TrendQuoteModel", requestUrl, this)
        }
    }

    override fun pause() {
        active = false
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val DEFAULT_FIELDS = EnumSet.of(
            QuoteField.NAME, QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.ZHD, QuoteField.PRECISION
        )

        private fun getRequestUrl(model: TrendQuoteModel): String? {
            return model.requestUrl
        }
    }
}
