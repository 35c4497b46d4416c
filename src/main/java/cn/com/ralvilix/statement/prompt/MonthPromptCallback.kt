/*
 * Turns the monthly prompt query response into one of three MonthPromptListener calls: a network
 * error, a failure with a message, or a result carrying title, msg and showflag.
 */
package cn.com.ralvilix.statement.prompt

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class MonthPromptCallback(private val listener: MonthPromptListener) : ResponseCallback {
	interface MonthPromptListener {
		fun onMonthResult(title: String, message: String, showFlag: String)
		fun onMonthNetError(netError: ErrorKind)
		fun onMonthFailure(errMsg: String)
	}

	override fun onError(token: String, netError: ErrorKind) {
		listener.onMonthNetError(netError)
	}

	override fun onData(token: String, mrs: Array<out RecordTable>) {
		// Only the first table is read. An empty array, an error table or a table with zero rows
		// each end as onMonthFailure.
		if (mrs.isEmpty()) {
			listener.onMonthFailure("结果解析错误")
			return
		}
		val rs: RecordTable = mrs[0]
		if (rs.isError) {
			listener.onMonthFailure(rs.firstString)
			return
		}
		if (rs.rowCount == 0) {
			listener.onMonthFailure("结果为空")
			return
		}
		val title: String = rs.getString("title")
		val msg: String = rs.getString("msg")
		val showFlag: String = rs.getString("showflag")
		listener.onMonthResult(title, msg, showFlag)
	}
}
