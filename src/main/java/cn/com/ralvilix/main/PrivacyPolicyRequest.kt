/*
 * Turns a privacy policy reply into Listener callbacks. Network failures go straight to
 * onNetError. An empty reply or an error table becomes onMessage. Otherwise the first row's
 * columns are read and passed to onPolicyLoaded.
 */
package cn.com.ralvilix.main

import cn.com.ralvilix.infoview.TitleTextLink
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class PrivacyPolicyRequest(private val listener: Listener): ResponseCallback {

	interface Listener {
		fun onNetError(netError: ErrorKind)
		fun onPolicyLoaded(url: String, title: String, interUrl: String, cancelTip: String, link: TitleTextLink)
		fun onMessage(message: String)
	}

	override fun onError(token: String, netError: ErrorKind) {
		listener.onNetError(netError)
	}

	override fun onData(token: String, mrs: Array<out RecordTable>) {
		if (mrs.isEmpty()) {
			listener.onMessage("结果解析错误")
			return
		}
		val mr = mrs[0]
		if (mr.isError) {
			listener.onMessage(mr.firstString)
			return
		}

		// Moves to the first row before any column is read.
		mr.moveFirst()
		val url = mr.getString("m_url")
		val title = mr.getString("m_title")
		val interUrl = mr.getString("inter_url")
		val cancelTip = mr.getString("btncancletips")
		// The link gets type "L" and takes its own link and title columns, which are separate from
		// m_title.
		val link = TitleTextLink().apply {
			type = "L"
			this.link = mr.getString("link")
			this.title = mr.getString("title")
		}
		listener.onPolicyLoaded(url, title, interUrl, cancelTip, link)
	}
}
