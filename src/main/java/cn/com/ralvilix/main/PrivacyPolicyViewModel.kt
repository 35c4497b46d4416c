/*
 * ViewModel that implements PrivacyPolicyRequest.Listener, so request results land in LiveData.
 * Errors and messages go to private LiveData and clear the loading flag. A loaded policy is
 * wrapped into a PrivacyPolicy on policyLiveData. loadContent separately reads locally stored
 * messages and pushes into contentLiveData.
 */
package cn.com.ralvilix.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.infoview.TitleTextLink
import cn.com.ralvilix.model.bulletin.BulletinEntry
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.model.bulletin.PushManager
import cn.com.ralvilix.model.bulletin.PushNotice
import com.talvirex.net.ErrorKind

/**
 * As loadContent fills it, first holds the message list and second the push list.
 */
internal typealias MessageParentNotice = Pair<ArrayList<PushNotice>, ArrayList<BulletinEntry>>

class PrivacyPolicyViewModel: ViewModel(), PrivacyPolicyRequest.Listener {
	val request = PrivacyPolicyRequest(this)

	private val errorLiveData : MutableLiveData<ErrorKind> = MutableLiveData()
	private val messageLiveData : MutableLiveData<String> = MutableLiveData()
	@JvmField val contentLiveData : MutableLiveData<MessageParentNotice> = MutableLiveData()
	@JvmField val policyLiveData : MutableLiveData<PrivacyPolicy> = MutableLiveData()

	// onNetError and onMessage clear it; while it is true, loadContent does nothing.
	var loading = false

	fun loadContent() {
		if (loading)
			return

		val messageList = MessageManager.getMessagesByType("1")
		val noticeList = PushManager.queryPushes("1", "XGSG")
			// Setting value directly, here and in the callbacks, has to happen on the main thread.
			contentLiveData.value = MessageParentNotice(messageList, noticeList)
	}

	override fun onNetError(netError: ErrorKind) {
		loading = false
		errorLiveData.value = netError
	}

	override fun onMessage(message: String) {
		loading = false
		messageLiveData.value = message
	}

	override fun onPolicyLoaded(url: String, title: String, intercept: String, cancelTip: String, link: TitleTextLink) {
		policyLiveData.value = PrivacyPolicy(url, title, intercept, cancelTip, link)
	}
}
