/*
 * Fetches one sorted page of quote rows for classId and keeps it fresh by polling. load builds the
 * request, bumps rankIndex and sends it through HsRequester with this object as the callback.
 * onData drops stale or paused replies. For a live reply it posts RefreshTask on mHandler to
 * resend the same request after TradingTime's delay, then parses the rows into maps for
 * resultAction. pause ends the loop by clearing active and any queued tasks, and resume restarts
 * it with one new send.
 */
package cn.com.ralvilix.hq.hs.marketval.trend

import android.os.Handler
import cn.com.ralvilix.hq.hs.HsRequester
import cn.com.ralvilix.hq.hs.markettrend.query.Pausable
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.HqDataUtil
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import java.util.EnumMap
import java.util.EnumSet

class TrendRank(
        val classId: String,
        fields: Array<QuoteField>,
        netErrorAction: (ErrorKind)->Unit,
        errorMsgAction: (String)->Unit,
        private val resultAction: (Int, List<EnumMap<QuoteField, Any?>>)->Unit
) : ResultCallback(netErrorAction, errorMsgAction, true), Pausable {
    /**
     * Columns requested from the server; init below rebuilds the set as the defaults plus each
     * requested field.
     */
    val fieldSet = EnumSet.copyOf(defaultFields)

    var rankIndex = 0
    /**
     * token and subKey are set only by load, so resuming after a pause needs an earlier load.
     */
    lateinit var token: String
    lateinit var subKey: String

    var active = true

    /**
     * A Handler built without arguments binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one, and refreshes run there.
     */
    val mHandler = Handler()

    init {
        fieldSet.clear()
        fieldSet.addAll(defaultFields)
        for (field in fields) {
            fieldSet.add(field)
            // LOTSIZE is added whenever any requested field is a count field; the set ignores
            // repeats.
            if (field.isCountField) {
                fieldSet.add(QuoteField.LOTSIZE)
            }
        }
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // token is keyPrefix followed by "<rankIndex>:<result index>"
        val classStr = token.substring(keyPrefix.length)
        val indexPos = classStr.indexOf(":")
        val classStr1 = classStr.substring(0, indexPos)
        val rankIndex = classStr.substring(indexPos + 1).toInt()
        // A reply to an earlier load carries a smaller number and is ignored, as is any reply
        // while paused; neither schedules a refresh.
        if (classStr1.toInt() != this.rankIndex || !active) {
            return
        }
        // The refresh is scheduled before the empty and error checks, so polling continues after a
        // failed reply.
        mHandler.postDelayed(RefreshTask(), TradingTime.getRefreshDelay())
        if (mrs.isEmpty()) {
            errorMsgAction("结果解析错误")
            return
        }

        val mr = mrs[0]
        if (mr.isError) {
            // An error table carries its message in its first string cell.
            val errMsg = mr.firstString
            errorMsgAction(errMsg)
            return
        }

        val list = arrayListOf<EnumMap<QuoteField, Any?>>()

        mr.moveFirst()
        while (!mr.isAfterLast) {
            val map = HqDataUtil.parseRow(mr)
            list.add(map)
            mr.moveNext()
        }
        resultAction(rankIndex, list)
    }

    /**
     * Requests one page ordered by orderField, as MarketValueListLoader builds its first page. The
     * offset travels in the token after the colon and comes back to resultAction.
     */
    fun load(orderField: QuoteField, orderType: SortDirection, offset: Int, count: Int) {
        // Bumping rankIndex makes replies to earlier requests stale, and removing callbacks
        // cancels their queued refreshes.
        rankIndex++
        mHandler.removeCallbacksAndMessages(null)
        active = true
        token = keyPrefix + rankIndex + ":" + offset
        subKey = "tc_mfuncno=1200&tc_sfuncno=49" + HqDataUtil.buildFieldParam(fieldSet) +
                "&classid=" + classId + "&type=" + orderField.numericCode +
                "&direct=" + orderType.mCode + "&offset=" + offset + "&count=" + count
        HsRequester.send(token, subKey, this)
    }

    override fun resume() {
        if (!active) {
            active = true
            HsRequester.send(token, subKey, this)
        }
    }

    /**
     * Replies arriving after this are dropped in onData and schedule nothing, so polling stops
     * until resume.
     */
    override fun pause() {
        active = false
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val defaultFields = EnumSet.of(
                QuoteField.CODE,
                QuoteField.NAME,
                QuoteField.EXCHID,
                QuoteField.CLASSID,
                QuoteField.PRECISION,
                QuoteField.ZHD,
                QuoteField.ZRSP
        )
        @JvmField
        var keyPrefix = "TREND_RANK_"
    }

    /**
     * Reads token and subKey when it runs, but load and pause clear queued tasks first, so a task
     * can only resend the request that was current when it was posted.
     */
    inner class RefreshTask : Runnable {
        override fun run() {
            HsRequester.send(token, subKey, this@TrendRank)
        }
    }
}
