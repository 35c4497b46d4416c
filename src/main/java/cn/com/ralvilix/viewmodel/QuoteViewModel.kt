/*
 * Forwards loadQuote to a StockQuoteRequester built with an empty QuoteField array and with this
 * class as its listener. Its network-error, message and stock-item callbacks each set the matching
 * public LiveData. Because value is assigned directly, those callbacks must arrive on the main
 * thread.
 */
package cn.com.ralvilix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.model.hq.StockQuoteRequester
import com.talvirex.net.ErrorKind

class QuoteViewModel : ViewModel(), StockQuoteRequester.QuoteListener {
    private val repository: StockQuoteRequester = StockQuoteRequester(arrayOf<QuoteField>(), this)
    val netErrorLiveData = MutableLiveData<ErrorKind>()
    val messageLiveData = MutableLiveData<String>()
    val itemLiveData = MutableLiveData<StockItem>()

    fun loadQuote(stockCode: String, exchId: String) {
        repository.requestQuote(stockCode, exchId)
    }

    override fun onNetError(netError: ErrorKind) {
        netErrorLiveData.value = netError
    }

    override fun onMessage(errorMsg: String) {
        messageLiveData.value = errorMsg
    }

    override fun onStockInfo(item: StockItem) {
        itemLiveData.value = item
    }
}
