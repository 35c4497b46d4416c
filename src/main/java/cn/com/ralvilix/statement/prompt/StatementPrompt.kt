/*
 * Decides whether the statement prompts should be shown by keeping, for each customer, the last
 * year and month in which each prompt was seen. The flags live in one preference string, shared by
 * all instances through the companion map. The constructor clears any flag that does not match the
 * current server period, and the fragment requests only the empty ones. Results with showflag "1"
 * go to the PromptListener, while "22", resetYearFlag and resetMonthFlag store the current period
 * and rewrite the whole preference.
 */
package cn.com.ralvilix.statement.prompt

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.account.LoginStore
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.log.Log2
import com.talvirex.net.ErrorKind

class StatementPrompt(private val listener: PromptListener)
	: YearPromptCallback.YearPromptListener
	, MonthPromptCallback.MonthPromptListener {
	companion object {
		@JvmField
		val PROMPT_FLAG_KEY = PrefKey.FieldKey(1
				, "StatementPromptFlag")
		/**
		 * Loaded once per process. Each stored line "key:value" maps a customer id to
		 * "yearFlag/monthFlag", so the line "123:X/Y" gives key "123" and value "X/Y".
		 */
		private val flagMap: MutableMap<String, String>

		init {
			flagMap = mutableMapOf()
			val flags = PrefStore.getString(PROMPT_FLAG_KEY)
			if (flags != null) {
				for (flag in flags.split('\n')) {
					flagMap[flag.substringBefore(':')] = flag.substringAfter(':')
				}
			}
		}
	}

	private var yearNow = ""
	private var monthNow = ""
	val yearCallback = YearPromptCallback(this)
	val monthCallback = MonthPromptCallback(this)

	var yearFlag: String
	var monthFlag: String
	val custId: String
	val orgId: String

	interface PromptListener {
		fun showTip(title: String, message: String)
		fun showPromptDialog(title: String, message: String)
	}

	init {
		val acc = LoginStore.getLastAccount()
		custId = acc?.accountNo ?: ""
		orgId = acc?.branchCode ?: ""
		val userFlag = flagMap[custId]
		val serverTime = TradingTime.getServerTimeString()

		// A stored value without '/' puts the whole value into both flags, since substringBefore
		// and substringAfter return the input when the delimiter is missing.
		yearFlag = userFlag?.substringBefore('/') ?: ""
		monthFlag = userFlag?.substringAfter('/') ?: ""

		// the message is built but not handed to the logger
		javaClass.simpleName
		"账单已读状态$userFlag 现在时间$serverTime"
		Log2.debug()
		// These locals shadow the yearNow and monthNow fields, which only the result callbacks
		// fill. The year is the first four characters of the server time, and the month is the
		// first six.
		val yearNow = serverTime.substring(IntRange(0, 3))
		val monthNow = serverTime.substring(IntRange(0, 5))
		if (yearFlag != yearNow) {
			javaClass.simpleName
			"新的年".plus(yearNow)
			Log2.debug()
			yearFlag = ""
		}
		if (monthFlag != monthNow) {
			javaClass.simpleName
			"新的月".plus(monthNow)
			Log2.debug()
			monthFlag = ""
		}
	}

	override fun onYearResult(title: String, message: String, showFlag: String) {
		val serverTime = TradingTime.getServerTimeString()
		yearNow = serverTime.substring(IntRange(0, 3))
		// Any other showflag value changes nothing.
		if (showFlag == "22") {
			yearFlag = yearNow
			saveFlags()
		} else if (showFlag == "1") {
			javaClass.simpleName
			Log2.debug()
			listener.showPromptDialog(title, message)
		}
	}

	override fun onMonthResult(title: String, message: String, showFlag: String) {
		val serverTime = TradingTime.getServerTimeString()
		monthNow = serverTime.substring(IntRange(0, 5))
		if (showFlag == "22") {
			monthFlag = monthNow
			saveFlags()
		} else if (showFlag == "1") {
			javaClass.simpleName
			Log2.debug()
			listener.showTip(title, message)
		}
	}

	fun resetYearFlag() {
		javaClass.simpleName
		Log2.debug()
		yearFlag = yearNow
		saveFlags()
	}

	fun resetMonthFlag() {
		javaClass.simpleName
		Log2.debug()
		monthFlag = monthNow
		saveFlags()
	}

	private fun saveFlags() {
		// Entries for other customers are kept and rewritten along with this one.
		flagMap[custId] = "$yearFlag/$monthFlag"
		val sb = StringBuilder()
		for ((key, value) in flagMap) {
			sb.append(key).append(':').append(value).append('\n')
		}
		PrefStore.putString(PROMPT_FLAG_KEY, sb.toString())
	}

	override fun onYearNetError(netError: ErrorKind) {
		// ignore
	}

	override fun onMonthNetError(netError: ErrorKind) {
		// ignore
	}

	override fun onYearFailure(errMsg: String) {
		// ignore
	}

	override fun onMonthFailure(errMsg: String) {
		// ignore
	}
}
