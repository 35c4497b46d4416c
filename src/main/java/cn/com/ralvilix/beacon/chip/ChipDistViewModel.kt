/*
 * ChipDistViewModel holds the state of the chip-distribution screen and is driven by two fetchers.
 * `type` 0 builds both fetchers with 0, and any other value builds them with 1. `onResult`
 * publishes tips, range, date list and distribution to LiveData. `onData` replaces the date-keyed
 * map that `getChipDist` reads and posts its size. Because every callback sets LiveData values
 * directly, the callbacks have to arrive on the main thread.
 */
package cn.com.ralvilix.beacon.chip

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.beacon.model.ChipDataFetcher
import cn.com.ralvilix.beacon.model.ChipDist
import cn.com.ralvilix.beacon.model.ChipDistRange
import cn.com.ralvilix.beacon.model.ChipTrendFetcher
import cn.com.ralvilix.util.networkMessage
import com.talvirex.net.ErrorKind

class ChipDistViewModel(private val type: Int) : ViewModel(), ChipDataFetcher.Listener,
    ChipTrendFetcher.Listener {

    val errorLiveData = MutableLiveData<String>()
    val tipsLiveData = MutableLiveData<String>()
    val distRangeLiveData = MutableLiveData<ChipDistRange>()
    /**
     * `dateList` keeps a plain copy of the last date list, so it can be read synchronously
     * alongside the LiveData.
     */
    var dateList = emptyList<String>()
    val dateListLiveData = MutableLiveData<List<String>>()
    val chipDistLiveData = MutableLiveData<ChipDist>()
    val dateCountLiveData = MutableLiveData<Int>()

    /**
     * Only the chip-data callbacks (`onChipDistNetError`, `onChipDistFailure`, `onData`) clear
     * this flag. Until one of them arrives, further `requestChipDist` calls are dropped.
     */
    private var isRequesting = false
    private var chipDistMap = ArrayMap<String, ChipDist>()

    val tipsFetcher: ChipTrendFetcher
    private val chipDistFetcher: ChipDataFetcher

    init {
        if (type == 0) {
            tipsFetcher = ChipTrendFetcher(0, this)
            chipDistFetcher = ChipDataFetcher(0, this)
        } else {
            tipsFetcher = ChipTrendFetcher(1, this)
            chipDistFetcher = ChipDataFetcher(1, this)
        }
    }

    fun hasChipData() : Boolean {
        return chipDistMap.isNotEmpty();
    }

    override fun onNetError(netError: ErrorKind) {
        errorLiveData.value = networkMessage(netError)
    }

    /**
     * Failures from this callback publish nothing, so no error message is shown for them.
     */
    override fun onFailure(msg: String) {
        // nothing to do
    }

    override fun onResult(
        tips: String,
        distRange: ChipDistRange,
        date: String,
        chipDist: ChipDist,
        dateList: List<String>
    ) {
        tipsLiveData.value = tips
        distRangeLiveData.value = distRange
        this.dateList = dateList
        dateListLiveData.value = dateList
        chipDistLiveData.value = chipDist
    }

    fun requestChipDist(stockCode: String) {
        if (!isRequesting) {
            isRequesting = true
            chipDistFetcher.fetch(stockCode)
        }
    }

    override fun onChipDistNetError(netError: ErrorKind) {
        isRequesting = false
        errorLiveData.value = networkMessage(netError)
    }

    override fun onChipDistFailure(msg: String) {
        isRequesting = false
        errorLiveData.value = msg
    }

    override fun onData(dateMap: ArrayMap<String, ChipDist>) {
        isRequesting = false
        chipDistMap = dateMap
        dateCountLiveData.value = dateMap.size
    }

    /**
     * Returns null for a date missing from the last map, and for every date before any data has
     * arrived.
     */
    fun getChipDist(date: String): ChipDist? {
        return chipDistMap[date]
    }
}
