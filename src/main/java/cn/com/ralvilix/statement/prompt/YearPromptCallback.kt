/*
 * Turns the yearly prompt query response into one of three YearPromptListener calls: a network
 * error, a failure with a message, or a result carrying title, msg and showflag.
 */
package cn.com.ralvilix.statement.prompt

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class YearPromptCallback(private val listener: YearPromptListener) : ResponseCallback {
	interface YearPromptListener {
		fun onYearResult(title: String, message: String, showFlag: String)
		fun onYearNetError(netError: ErrorKind)
		fun onYearFailure(errMsg: String)
	}

	override fun onError(token: String, netError: ErrorKind) {
		listener.onYearNetError(netError)
	}

	override fun onData(token: String, mrs: Array<out RecordTable>) {
		// Only the first table is read. An empty array, an error table or a table with zero rows
		// each end as onYearFailure.
		if (mrs.isEmpty()) {
			listener.onYearFailure("结果解析错误")
			return
		}
		val rs: RecordTable = mrs[0]
		if (rs.isError) {
			listener.onYearFailure(rs.firstString)
			return
		}
		if (rs.rowCount == 0) {
			listener.onYearFailure("结果为空")
			return
		}
		val title: String = rs.getString("title")
		val msg: String = rs.getString("msg")
		val showFlag: String = rs.getString("showflag")
		listener.onYearResult(title, msg, showFlag)
	}
}
