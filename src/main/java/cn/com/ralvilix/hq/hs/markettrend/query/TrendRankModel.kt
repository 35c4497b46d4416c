/*
 * Pages ranked quotes for one class id and refreshes the current page periodically. requestPage
 * increments a sequence number and encodes it, together with the offset, into the request token.
 * onData decodes the token and ignores responses to older pages or those that arrive while paused.
 * Each accepted response resends the same token and URL after the refresh delay, then reports
 * either an error or the parsed rows with their offset. pause and resume work as in the quote
 * model.
 */
package cn.com.ralvilix.hq.hs.markettrend.query

import android.os.Handler
import cn.com.ralvilix.hq.hs.HsRequester
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.HqDataUtil
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import java.util.EnumMap
import java.util.EnumSet

class TrendRankModel(private val classId: String, fields: Array<QuoteField>,
                     netErrorAction: (ErrorKind) -> Unit, errorMsgAction: (String?) -> Unit,
                     private val resultAction: (Int, List<EnumMap<QuoteField, Any>>) -> Unit): ResultCallback(netErrorAction, errorMsgAction, true), Pausable {

    private class RankRetryTask(private val owner: TrendRankModel): Runnable {
        override fun run() {
            HsRequester.send(getToken(owner), getRequestUrl(owner), owner)
        }
    }

    /**
     * Raised by every requestPage, so only the latest page's responses are accepted.
     */
    private var requestSeq = 0
    private var token: String? = null
    private var requestUrl: String? = null
    // 必选的通用字段ID
    private val fieldSet: EnumSet<QuoteField> = EnumSet.copyOf(DEFAULT_FIELDS)

    private val mHandler: Handler = Handler()
    private var active = true

    /**
     * Leaves the set equal to the defaults plus the given fields, adding LOTSIZE for count fields.
     */
    init {
        fieldSet.clear()
        fieldSet.addAll(DEFAULT_FIELDS)
        for (field in fields) {
            fieldSet.add(field)
            if (field.isCountField) fieldSet.add(QuoteField.LOTSIZE)
        }
    }

    fun requestPage(orderField: QuoteField, orderType: SortDirection, offset: Int, count: Int) {
        requestSeq++

        mHandler.removeCallbacksAndMessages(null)
        active = true
        // For example, sequence 3 and offset 40 give "TREND_RANK_3:40".
        token = TOKEN_PREFIX + requestSeq + ':'.toString() + offset
        val sfuncno = 28
        // The sort field goes out as its numeric code and the direction as its code.
        requestUrl = "tc_mfuncno=1200&tc_sfuncno=$sfuncno${HqDataUtil.buildFieldParam(fieldSet)}&classid=$classId&type=${orderField.numericCode}&direct=${orderType.code}&offset=$offset&count=$count"
        HsRequester.send(token, requestUrl, this)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // For "TREND_RANK_3:40" the prefix is 11 characters and the colon is at index 12, which
        // gives sequence "3" and offset 40. A token without a colon after the prefix makes
        // substring throw.
        val tokenSetIndex = token.indexOf(":", TOKEN_PREFIX.length)
        val requestSeq = token.substring(TOKEN_PREFIX.length, tokenSetIndex)
        val offset = token.substring(tokenSetIndex + 1).toInt()
        // Retry tasks resend the current token, so their responses pass this check until a newer
        // page is requested.
        if (requestSeq.toInt() == this.requestSeq && active) {
            // 刷新周期完成之后，添加延迟的，再次发送请求的任务
            val delay = TradingTime.getRefreshDelay()
            // Scheduled before the error checks, so empty or error responses still keep the
            // polling going.
            mHandler.postDelayed(RankRetryTask(this), delay)
            if (mrs.isEmpty()) {
                errorMsgAction("结果解析错误")
                return
            } else {
                val rs = mrs[0]
                if (rs.isError) {
                    val errMsg = rs.firstString
                    errorMsgAction(errMsg)
                    return
                }
                val quoteList: MutableList<EnumMap<QuoteField, Any>> =
                    ArrayList<EnumMap<QuoteField, Any>>()
                rs.moveFirst()
                while (!rs.isAfterLast) {
                    val map = HqDataUtil.parseRow(rs)
                    quoteList.add(map)
                    rs.moveNext()
                }
                this.resultAction.invoke(offset, quoteList)
            }
        }
    }

    /**
     * Resends with the current token, so the response matches requestSeq and starts the refresh
     * loop again.
     */
    override fun resume() {
        if (!active) {
            active = true
            HsRequester.send(token, requestUrl, this)
        }
    }

    override fun pause() {
        active = false
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private var TOKEN_PREFIX = "TREND_RANK_"

        private val DEFAULT_FIELDS = EnumSet.of(
            QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZHD, QuoteField.ZRSP
        )

        private fun getToken(model: TrendRankModel): String? {
            return model.token
        }

        private fun getRequestUrl(model: TrendRankModel): String? {
            return model.requestUrl
        }
    }
}
