/*
 * Receives FundRequest callbacks and publishes the data as LiveData for the fragment. onFundData
 * sets the title, the subtitle and then the list through setValue, which must run on the main
 * thread. Errors leave all values unchanged.
 */
package cn.com.ralvilix.talent.fund

import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.talent.fund.data.FundRequest
import com.talvirex.net.ErrorKind

class FundViewModel : FundRequest.Listener {
    val titleLive = MutableLiveData<String>()
    val subtitleLive = MutableLiveData<String>()
    val fundsLive = MutableLiveData<List<FundRequest.FundItem>>()
    override fun onFundData(title: String, subtitle: String, list: List<FundRequest.FundItem>) {
        titleLive.value = title
        subtitleLive.value = subtitle
        fundsLive.value = list
    }

    override fun onError(msg: String) {
    }

    override fun onNetError(netError: ErrorKind) {
    }

}
