/*
 * Sends a permission query for the level-2 service and turns the reply into Listener callbacks.
 * query builds a form-style parameter string and passes it to Level2PushSubmitter, with this
 * object as the ResponseCallback. onError and every branch of onData each end in exactly one
 * Listener call. Only the first record table is read. An error row becomes onNeedLogin or
 * onMessage, and a result with rows becomes onPermissionsLoaded with the parsed id set.
 */
package cn.com.ralvilix.l2perms.permission

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import com.talvirex.log.Log2

class Level2PermissionRequest(private val listener: Listener): ResponseCallback {

	companion object {
		private const val TAG = "Level2PermissionModel"

		private const val REQUEST_MFUNC = 1900
		private const val REQUEST_SFUNC = 204
	}

	interface Listener {
		fun onNetError(netError: ErrorKind)
		fun onPermissionsLoaded(ids: Set<Int>, date: String, token: String)
		fun onMessage(message: String)
		fun onNeedLogin()
	}

	/**
	 * The exchid parameter is appended only when entryId is non-null and non-empty; the other
	 * values are inserted as given.
	 */
	fun query(softName: String, softVersion: String, utid: String, phoneNum: String, entryId: String?) {
		Level2PushSubmitter.submit(TAG,
			"tc_mfuncno=$REQUEST_MFUNC&tc_sfuncno=$REQUEST_SFUNC" +
				"&phone_num=$phoneNum&soft_version=$softVersion" +
				"&soft_name=$softName" +
				"&utid=$utid" +
				if (entryId.isNullOrEmpty()) "" else "&exchid=$entryId",
			this)
	}

	override fun onError(token: String, netError: ErrorKind) {
		Log2.info()
		listener.onNetError(netError)
	}

	override fun onData(token: String, mrs: Array<out RecordTable>) {
		if (mrs.isEmpty()) {
			listener.onMessage("结果解析错误")
			return
		}
		val mr = mrs[0]
		if (mr.isError) {
			// Error code "1017" goes to onNeedLogin instead of onMessage, so the caller can prompt
			// for login rather than show the text.
			if ("1017" == mr.getString("errcode")) {
				listener.onNeedLogin()
				return
			}
			val errMsg = mr.firstString
			Log2.info()
			listener.onMessage(mr.firstString)
			return
		}

		// The three columns are read from the table's current row and passed on unchanged, except
		// exchid, which is parsed into ids.
		if (mr.rowCount > 0) {
			val exchIds = mr.getString("exchid")
			val invldDate = mr.getString("invlddate")
			val perms = mr.getString("token")
			val permSet = parseExchangeIds(exchIds)
			listener.onPermissionsLoaded(permSet, invldDate, perms)
		} else {
			listener.onMessage("")
		}
	}

	// Ids are separated by 'e'; parts that are not numbers are skipped
	private fun parseExchangeIds(exchangeIds: String): Set<Int> {
		// A linked set keeps first-seen order and drops duplicates, so "12e5e12ex" gives [12, 5],
		// and an empty string gives an empty set.
		val result = linkedSetOf<Int>()

		exchangeIds.split('e').forEach {
			try {
				result.add(it.toInt())
			} catch (e: Exception) {}
		}

		return result
	}

}
