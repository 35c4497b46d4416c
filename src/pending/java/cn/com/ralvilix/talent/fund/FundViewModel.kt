package cn.com.ralvilix.talent.fund

import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.talent.fund.data.FundRequest
import com.talvirex.net.ErrorKind

/**
 * LiveData.value must be set on the main thread, so these callbacks must arrive there.
 */
class FundViewModel : FundRequest.Callback {
    val titleLive = MutableLiveData<String>()
    val subtitleLive = MutableLiveData<String>()
    val fundsLive = MutableLiveData<MutableList<FundRequest.FundItem>>()
    override fun onFundsLoaded(title: String, subtitle: String, list: MutableList<FundRequest.FundItem>) {
        // Title and subtitle are set before the list, so the headings update before the cards are
        // rebuilt.
        titleLive.value = title
        subtitleLive.value = subtitle
        fundsLive.value = list
    }

    override fun onMessage(msg: String) {
    }

    override fun onNetError(netError: ErrorKind) {
    }

}
