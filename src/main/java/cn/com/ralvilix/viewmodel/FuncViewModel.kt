/*
 * Forwards loadFunc keys to WebUrlQuery, which calls back into this class as its UrlCallback. Each
 * callback sets one LiveData: error text, an ErrorKind or the URL. Only urlLiveData is exposed,
 * and because value is set directly, callbacks must arrive on the main thread.
 */
package cn.com.ralvilix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.notice.WebUrlQuery
import com.talvirex.net.ErrorKind

class FuncViewModel : ViewModel(), WebUrlQuery.UrlCallback {
    private val repository: WebUrlQuery = WebUrlQuery(this)
    private val netErrorLiveData = MutableLiveData<ErrorKind>()
    private val messageLiveData = MutableLiveData<String>()
    val urlLiveData = MutableLiveData<String>()

    fun loadFunc(funcKey: String) {
        repository.queryWebUrl(funcKey)
    }

    override fun onError(msg: String) {
        messageLiveData.value = msg
    }

    override fun onData(error: ErrorKind) {
        netErrorLiveData.value = error
    }

    override fun onUrl(url: String) {
        urlLiveData.value = url
    }
}
