/*
 * Requests one sorted page of quote rows for an exchange and class, then keeps polling with the
 * same request while active. sendQuery builds a token and a query string and sends them through
 * HqRequestSender, with this object as the callback. onData checks the token, schedules the next
 * poll after TradingTime's refresh delay, parses the rows and passes them, together with their
 * offset, to resultAction. A sequence number inside the token makes replies to earlier queries be
 * ignored. pause stops polling, and resume re-sends the last request.
 */
package cn.com.ralvilix.hq.hs.rank2

import android.os.Handler
import cn.com.ralvilix.hq.hs.markettrend.query.Pausable
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.HqDataUtil
import cn.com.ralvilix.model.hq.HqRequestSender
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import java.util.EnumMap
import java.util.EnumSet

class RankListRequest(exchId: String,
                       classId: String,
                        fields: Array<QuoteField>,
                        netErrorAction: (ErrorKind) -> Unit,
                        errorMsgAction: (String) -> Unit,
                        resultAction: (Int, List<EnumMap<QuoteField, Any>>) -> Unit
): ResultCallback(netErrorAction, errorMsgAction, true), Pausable {

    companion object {
        private const val TOKEN_PREFIX = "HQ_RANK_"
        /**
         * Always requested, whatever fields the caller passes.
         */
        private val DEFAULT_FIELDS = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZHD, QuoteField.ZRSP)
    }

    private val exchangeId = exchId
    private val classId = classId
    private val resultAction = resultAction
    private val fields = EnumSet.copyOf(DEFAULT_FIELDS)
    private var token : String? = null
    private var requestUrl: String? = null
    /**
     * Bound to the Looper of the thread that constructs this object. Polls run on that thread.
     */
    private val mHandler = Handler()
    /**
     * Bumped on every sendQuery. Only a reply whose token carries the current value is processed.
     */
    private var requestSeq = 0
    private var active = true

    /**
     * The final field set is the defaults plus each requested field. LOTSIZE is added as well when
     * any requested field is a count field.
     */
    init {
        active = true
        this.fields.clear()
        this.fields.addAll(DEFAULT_FIELDS)
        for (field in fields) {
            this.fields.add(field)
            if (field.isCountField()) {
                this.fields.add(QuoteField.LOTSIZE)
            }
        }
    }

    fun sendQuery(mOrderField: QuoteField, mOrderType: SortDirection, offset: Int, count: Int) {
        requestSeq++
        mHandler.removeCallbacksAndMessages(null)
        active = true
        // For example, the third query at offset 40 gets the token "HQ_RANK_3:40".
        token = "$TOKEN_PREFIX$requestSeq:$offset"
        requestUrl = "tc_mfuncno=1100&tc_sfuncno=2${HqDataUtil.buildFieldParam(fields)}&market=$exchangeId&class=$classId&type=${mOrderField.numericCode}&direct=${mOrderType.code}&offset=$offset&count=$count"

        HqRequestSender.send(token, requestUrl, this)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // token is prefix + request sequence + ":" + offset
        val suffix = token.substring(TOKEN_PREFIX.length)
        // "HQ_RANK_3:40" gives the suffix "3:40" and a colon at index 1, so seq is 3 and offset is
        // 40. A token with no colon, or with non-numeric parts, throws here.
        val tokenParts = suffix.indexOf(":")
        val seqStr = suffix.substring(0, tokenParts)
        val offset = suffix.substring(tokenParts + 1).toInt()
        val seq = seqStr.toInt()
        // Stale replies, and replies that arrive while paused, are dropped without scheduling
        // another poll.
        if (seq == requestSeq && active) {
            val refreshTime = TradingTime.getRefreshDelay()
            // The next poll is scheduled before the reply is checked, so polling continues after
            // empty or error replies too.
            mHandler.postDelayed(RetryTask(), refreshTime)

            // An empty reply reports a parse error and delivers no rows.
            if (mrs.isEmpty()) {
                errorMsgAction("结果解析错误")
                return
            }
            val rs = mrs[0]
            if (rs.isError) {
                // An error record carries its message in its first string.
                val errMsg = rs.firstString
                errorMsgAction(errMsg)
                return
            }
            val datas: MutableList<EnumMap<QuoteField, Any>> = mutableListOf()
            rs.moveFirst()
            while (!rs.isAfterLast) {
                val data = HqDataUtil.parseRow(rs)
                datas.add(data)
                rs.moveNext()
            }
            // The offset read from the token is passed through so the caller can place this page.
            resultAction(offset, datas)
        }
    }

    override fun resume() {
        // Acts only when paused. It re-sends the last token and query unchanged, so the reply
        // passes the sequence check.
        if (!active) {
            active = true
            HqRequestSender.send(token, requestUrl, this)
        }
    }

    override fun pause() {
        // Clearing active makes in-flight replies be ignored. Removing callbacks cancels the
        // scheduled poll.
        active = false
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Reads token and requestUrl when it runs, so it always re-sends the latest query. Its reply
     * schedules the next RetryTask, which keeps the poll loop going.
     */
    inner class RetryTask : Runnable {
        override fun run() {
            HqRequestSender.send(token, requestUrl, this@RankListRequest)
        }
    }
}
