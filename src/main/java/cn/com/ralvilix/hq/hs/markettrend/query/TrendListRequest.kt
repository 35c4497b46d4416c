/*
 * Requests a trend list for a class id. Each returned record's "member" JSON becomes a ResultTable
 * row holding its code, market and the requested field values. The finished table goes to
 * resultAction.
 */
package cn.com.ralvilix.hq.hs.markettrend.query

import cn.com.ralvilix.hq.hs.HsRequester
import cn.com.ralvilix.model.ResultCallback
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import org.json.JSONObject

class TrendListRequest(private val fieldNames: Array<String>, netErrorAction: (ErrorKind) -> Unit,
                       errorMsgAction: (String?) -> Unit, private val resultAction: (ResultTable) -> Unit): ResultCallback(netErrorAction, errorMsgAction, true) {

    fun requestTrendList(classId: String) {
        // The class id is sent as qrytype.
        HsRequester.send("TrendList", "tc_mfuncno=1200&tc_sfuncno=39&qrytype=$classId", this)
    }

    /**
     * optString returns an empty string for a missing key, so a field the server omits still takes
     * up its column. A "member" value that is not valid JSON makes the JSONObject constructor
     * throw.
     */
    override fun onRecord(rs: RecordTable) {
        val table = ResultTable(fieldNames)
        rs.moveFirst()
        while (!rs.isAfterLast) {
            val memberJson = rs.getString("member")
            val memberObj = JSONObject(memberJson)
            val code = memberObj.optString("code")
            val exchId = memberObj.optString("market")
            val values: MutableList<String> = ArrayList(fieldNames.size)
            for (fieldName in fieldNames) {
                val value = memberObj.optString(fieldName)
                values.add(value)
            }
            val row = table.Row(code, exchId, values)
            table.list.add(row)
            rs.moveNext()
        }
        resultAction.invoke(table)
    }
}
