/*
 * Pages the pledge ranking through PledgeRankRequest. loadData asks for rows after the last loaded
 * one, and each result is appended to items and then published through listLiveData. The quote and
 * summary callbacks feed their own LiveData.
 */
package cn.com.ralvilix.hq.pledge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.com.ralvilix.hq.pledge.data.PledgeRankField
import cn.com.ralvilix.hq.pledge.data.PledgeRankRequest
import cn.com.ralvilix.model.hq.SortDirection

import com.talvirex.net.ErrorKind

import java.util.EnumMap

class PledgeRankListViewModel(private val fields: Array<PledgeRankField>,
                              var sortField: PledgeRankField,
                              var orderType: SortDirection) : ViewModel() {
    /**
     * These callbacks assign LiveData values directly, which requires them to run on the main
     * thread.
     */
    private val repository = PledgeRankRequest(
            { quoteLiveData.value = it },
            { summaryLiveData.value = it },
            { items -> onResult(items as List<EnumMap<PledgeRankField, Any?>>) }
    )

    private var scrollOffset = 0
    fun loadData(offset: Int) {
        scrollOffset = offset

        // The last loaded row's Poststr acts as the paging cursor; it is null when items is empty.
        val poststr = items.lastOrNull()?.get(PledgeRankField.Poststr)?.toString()
        // Twice the offset, capped at 20. For example, offset 0 asks for 0 rows, offset 4 asks for
        // 8, and offset 15 gives 30, capped to 20.
        val rowCount = (2 * scrollOffset).coerceAtMost(20)

        repository.requestRank(poststr, rowCount, sortField, orderType)
    }

    val quoteLiveData = MutableLiveData<ErrorKind>()
    val summaryLiveData = MutableLiveData<String>()
    val listLiveData = MutableLiveData<List<EnumMap<PledgeRankField, Any?>>>()

    private fun onResult(newItems: List<EnumMap<PledgeRankField, Any?>>) {
        items.addAll(newItems)
        // Publishes the same mutable list each time rather than a copy, so observers also see
        // every later append.
        listLiveData.value = items
    }
    val items = mutableListOf<EnumMap<PledgeRankField, Any?>>()
}
