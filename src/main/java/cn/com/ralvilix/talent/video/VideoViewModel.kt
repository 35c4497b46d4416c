/*
 * Loads the signed customer's subscribed video list as a chain of callbacks. fetchCustomerInfo
 * asks PortfolioCache for signing info. onLoaded then requests subscription uids, and
 * onUidListLoaded sends the video list query whose rows arrive in onVideoListLoaded. Each step
 * starts only from the previous step's success callback, and any failure ends the chain with text
 * in errorMessage.
 */
package cn.com.ralvilix.talent.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.hq.HqRequestSender
import cn.com.ralvilix.talent.consult.PortfolioCache
import cn.com.ralvilix.talent.consult.SignedInfo
import cn.com.ralvilix.talent.video.data.FocusRequester
import cn.com.ralvilix.talent.video.data.SubscriptionRequest
import cn.com.ralvilix.talent.video.data.VideoListRequest
import cn.com.ralvilix.util.msg
import com.talvirex.net.ErrorKind

class VideoViewModel : ViewModel(), PortfolioCache.PortfolioCacheCallback, VideoListRequest.VideoListCallback,
        SubscriptionRequest.SubscriptionCallback {
    /**
     * Assigned only in onLoaded, where a null signedInfo becomes an empty string; reading it
     * before that callback throws.
     */
    lateinit var custId: String

    val errorMessage = MutableLiveData<String>()
    /**
     * Separate from errorMessage so per-item focus results don't look like a failed list load.
     */
    val itemMessage = MutableLiveData<String>()

    /**
     * Index of the item whose subscribed flag last changed; -1 if that item is no longer in
     * videoList, null if no list is loaded.
     */
    val currentIndex = MutableLiveData<Int>()
    val videoList = MutableLiveData<List<VideoListRequest.VideoItem>>()

    fun fetchCustomerInfo() {
        PortfolioCache().load(this)
    }

    override fun onLoaded(signedInfo: SignedInfo?) {
        custId = signedInfo?.custId ?: ""
        if (custId.length > 0) {
            SubscriptionRequest(this).loadSubscription(custId)
        } else {
            errorMessage.value = "未签约"
        }
    }

    override fun onSubscriptionNetError(netError: ErrorKind) {
        errorMessage.value = netError.msg()
    }

    override fun onSubscriptionFailed(errorMessage: String) {
        this.errorMessage.value = errorMessage
    }

    override fun onUidListLoaded(uidList: List<String>) {
        val requester = VideoListRequest(this)
        // The query gets a pipe after every uid, so uids a and b give "uid=a|b|".
        var question = "tc_mfuncno=1100&tc_sfuncno=229&key=myfocusvideo&uid="
        for (uid in uidList) {
            question += "$uid|"
        }
        HqRequestSender.send("MyVideoList", question, requester)
    }

    override fun onNetError(netError: ErrorKind) {
        errorMessage.value = netError.msg()
    }

    override fun onFailed(errorMessage: String) {
        this.errorMessage.value = errorMessage
    }

    override fun onVideoListLoaded(list: List<VideoListRequest.VideoItem>) {
        videoList.value = list
    }

    inner class SubscribeItemListener(private val item: VideoListRequest.VideoItem) : FocusRequester.FocusCallback {
        override fun onError4(msg: String) {
            itemMessage.value = msg
        }

        override fun onData(error: ErrorKind) {
            itemMessage.value = error.msg()
        }

        override fun showError(message: String?) {
            itemMessage.value = message
        }

        override fun setFocusState(subscribed: Boolean) {
            // Only a real change posts currentIndex. indexOf finds the item by identity, because
            // VideoItem doesn't override equals.
            if (item.subscribed != subscribed) {
                item.subscribed = subscribed
                currentIndex.value = videoList.value?.indexOf(item)
            }
        }

        override fun setFocusCount(count: String) {
        }

    }
}
