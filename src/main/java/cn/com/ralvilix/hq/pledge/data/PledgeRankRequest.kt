/*
 * Sends the pledge rank query through HsRequester and turns the reply into a list of field maps.
 * Each requestRank call bumps a sequence number carried in the token. onData reads that number
 * back and drops any reply that is not from the latest request, so only the newest response
 * reaches resultAction. Record-table errors and parse failures go to errorMsgAction instead.
 */
package cn.com.ralvilix.hq.pledge.data

import cn.com.ralvilix.hq.hs.HsRequester
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.SortDirection
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import java.util.EnumMap
import org.json.JSONArray

class PledgeRankRequest(
    netErrorAction: (ErrorKind) -> Unit,
    errorMsgAction: (String) -> Unit,
    private val resultAction: (List<EnumMap<PledgeRankField, Any>>) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction, true) {
    private var requestSeq = 0

    fun requestRank(
        poststr: String?,
        count: Int,
        sortField: PledgeRankField?,
        direction: SortDirection?
    ) {
        // The third call, for example, produces the token "PLEDGE_RANK_3".
        ++requestSeq
        val token = "PLEDGE_RANK_$requestSeq"
        val reqArgs = buildString {
            //enno名称功能号
            append("tc_mfuncno=1200&tc_sfuncno=51")

            poststr?.let {
                append("&poststr=").append(poststr)
            }

            // A count of zero or less leaves the parameter out; the view model passes -1.
            if (count > 0) {
                append("&count=").append(count)
            }
            // Fields without a server key, such as StockName, send no sortkey.
            sortKeyOf(sortField).takeIf { it != -1 }?.let {
                append("&sortkey=").append(it)
            }
            direction?.let {
                append("&direct=").append(it.code)
            }
        }
        HsRequester.send(token, reqArgs, this)
    }

    private fun sortKeyOf(sortField: PledgeRankField?): Int {
        sortField?.let {
            return when (it) {
                PledgeRankField.MarketValue -> 3
                PledgeRankField.Shares -> 2
                PledgeRankField.Ratio -> 1
                else -> -1
            }
        }
        return -1
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // For "PLEDGE_RANK_3" this yields "3", which is compared with the current sequence.
        val sequence = token.substring("PLEDGE_RANK_".length)
        if (sequence.toInt() != requestSeq) {
            //旧请求不作处理
            return
        }
        // An empty table array is reported as a parse failure.
        if (mrs.isEmpty()) {
            errorMsgAction("结果解析错误")
            return
        }
        val rt = mrs[0]
        if (rt.isError) {
            val err = rt.errMsg
            errorMsgAction(err)
            return
        }

        val jsonValue = rt.getString("jsonvalue")
        val result = ArrayList<EnumMap<PledgeRankField, Any>>()
        try {
            with(JSONArray(jsonValue)) {
                for (idx in 0 until length()) {
                    val map = EnumMap<PledgeRankField, Any>(PledgeRankField::class.java)
                    // For a non-object element this gives null, so keys() throws and the catch
                    // below reports a parse error.
                    val json = optJSONObject(idx)
                    // Keys that match no field code are skipped, and values are stored as their
                    // raw JSON types.
                    json.keys().forEach { key ->
                        PledgeRankField.fromCode(key)?.let { field ->
                            map[field] = json.opt(key)
                        }
                    }
                    result.add(map)
                }
            }
        } catch (e: Exception) {
            // Any parse failure discards the rows already built.
            errorMsgAction("结果解析错误")
            return
        }
        resultAction(result)
    }
}
