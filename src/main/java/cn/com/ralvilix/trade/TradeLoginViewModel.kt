/*
 * Requests a trade token through TokenRequester and exposes each outcome (network error, error
 * message or token) in its own LiveData for observers.
 */
package cn.com.ralvilix.trade

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.trade.data.TokenRequester
import com.talvirex.net.ErrorKind

class TradeLoginViewModel : ViewModel(), TokenRequester.TokenListener {

    private val tradeRepository = TokenRequester(this)

    @JvmField
    val netErrorLiveData = MutableLiveData<ErrorKind>()
    @JvmField
    val errorMsgLiveData = MutableLiveData<String>()
    @JvmField
    val tokenLiveData = MutableLiveData<String>()

    companion object {
        // Static entry point that always requests with version "2".
        @JvmStatic
        fun requestTrade(viewModel: TradeLoginViewModel, s1: String) {
            viewModel.fetchTradeParams(s1, "2")
        }
    }

    fun fetchTradeParams(tradeFixedParam: String, version: String) {
        // Adds the stored phone number and NoticeConfig's default value. The result arrives later
        // through the TokenListener callbacks below, which set LiveData values and so must run on
        // the main thread.
        tradeRepository.requestToken(tradeFixedParam, version, PhoneHolder.getPhoneNum(), NoticeConfig.DEFAULT_VALUE)
    }

    override fun onNetError(netError: ErrorKind) {
        netErrorLiveData.value = netError
    }

    override fun showError(errMsg: String) {
        errorMsgLiveData.value = errMsg
    }

    override fun onTokenReceived(token: String) {
        tokenLiveData.value = token
    }
}
