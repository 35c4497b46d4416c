/*
 * Loads talent viewpoints and portfolios for the home page as a chain of callbacks. loadData reads
 * signed info from PortfolioCache, fetches watched IDs when a custId exists, then requests the
 * lists with PovRequest. Results and errors are published through three LiveData fields. A shared
 * retryCount and filterCode carry state between the callbacks.
 */
package cn.com.ralvilix.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.home.data.PovRequest
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.talent.consult.PortfolioCache
import cn.com.ralvilix.talent.consult.SignedInfo
import cn.com.ralvilix.talent.consult.WatchedPovIdsRequest
import com.talvirex.net.ErrorKind

internal class TalentRecmViewModel : ViewModel(), PovRequest.PovListener,
    PortfolioCache.PortfolioCacheCallback, WatchedPovIdsRequest.PovIdsCallback {

    private var retryCount = 0

    val povsLiveData = MutableLiveData<List<PovRequest.PovPostItem>>()
    val portfoliosLiveData = MutableLiveData<Pair<List<PovRequest.PovZuheItem>, Boolean>>()
    val loadingLiveData = MutableLiveData<Boolean>()
    private var filterCode = ""

    /**
     * -1 ends loading, 2 marks loading, and any other value is kept as retryCount. For example,
     * from 0 an empty list stores 1; a second empty list passes 2, which sets loading true and
     * leaves retryCount at 1.
     */
    private fun updateState(state: Int) {
        when (state) {
            -1 -> {
                loadingLiveData.value = false
            }
            2 -> {
                loadingLiveData.value = true
            }
            else -> {
                retryCount = state
            }
        }
    }

    fun loadData() {
        // Resets retryCount to 0 at the start of each load.
        updateState(0)
        PortfolioCache().load(this)
    }

    override fun onLoaded(signedInfo: SignedInfo?) {
        // Null signed info or custId gives an empty filter. The watched-id lookup is then
        // skipped and the data is fetched unfiltered.
        filterCode = signedInfo?.custId ?: ""
        if (filterCode.isNotEmpty()) {
            WatchedPovIdsRequest(this).requestPovIds(filterCode)
        } else {
            fetchData(null, null)
        }
    }

    override fun onPovIds(
        guandianIds: Array<String>?,
        zuheIds: Array<String>?
    ) {
        fetchData(guandianIds, zuheIds)
    }

    private fun fetchData(guandianIds: Array<String>?, zuheIds: Array<String>?) {
        // The watched IDs are passed with portfolio IDs first, then viewpoint IDs, along with the
        // current account key.
        PovRequest(this).requestPovPf(zuheIds, guandianIds, AccountManager.getCurrentAccountKey())
    }

    override fun onGuandianList(povs: List<PovRequest.PovPostItem>) {
        povsLiveData.value = povs
        updateState(if (povs.isEmpty()) retryCount + 1 else -1)
    }

    override fun onZuheList(portfolios: List<PovRequest.PovZuheItem>) {
        // The flag tells observers whether the portfolios were requested with a custId filter.
        val isFilter = filterCode.isNotEmpty()
        portfoliosLiveData.value = Pair(portfolios,isFilter)
        updateState(if (portfolios.isEmpty()) retryCount + 1 else -1)
    }

    /**
     * Both lists are cleared to null on error; from a retryCount of 0 this passes 2 and sets
     * loading true.
     */
    override fun onError(error: ErrorKind) {
        povsLiveData.value = null
        portfoliosLiveData.value = null
        updateState(retryCount + 2)
    }

    override fun onErrorMessage(mesg: String) {
        povsLiveData.value = null
        portfoliosLiveData.value = null
        updateState(retryCount + 2)
    }

    /**
     * On this failure callback the lists are requested again without watched-ID filters.
     */
    override fun onFailed() {
        fetchData(null, null)
    }
}
