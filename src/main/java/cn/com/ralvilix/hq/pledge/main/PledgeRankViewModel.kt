/*
 * Holds the pledge rank list for the main screen. When no list is cached, it sends one request
 * with no cursor, count, or sort. On success the list is stored in rankList and published through
 * rankListData. Network and message errors go into private live data.
 */
package cn.com.ralvilix.hq.pledge.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.pledge.data.PledgeRankField
import cn.com.ralvilix.hq.pledge.data.PledgeRankRequest
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class PledgeRankViewModel : ViewModel() {
    @JvmField
    var rankList: List<EnumMap<PledgeRankField, Any>>? = null
    @JvmField
    val rankListData = MutableLiveData<List<EnumMap<PledgeRankField, Any>>>()
    private val netErrorData = MutableLiveData<ErrorKind>()
    private val errorMsgData = MutableLiveData<String>()

    /**
     * Both error callbacks name onQueryRankListErr; each reference resolves to the overload that
     * takes ErrorKind or String.
     */
    private val rankRequest = PledgeRankRequest(
        this::onQueryRankListErr,
        this::onQueryRankListErr,
        this::onQueryRankListSuc
    )

    fun start() {
        // After a non-empty load, repeat start calls send nothing, while an empty result triggers
        // another request.
        if (rankList.isNullOrEmpty()) {
            rankRequest.requestRank(null, -1, null, null)
        }
    }

    private fun onQueryRankListErr(error: ErrorKind) {
        netErrorData.value = error
    }

    private fun onQueryRankListErr(s: String) {
        errorMsgData.value = s
    }

    private fun onQueryRankListSuc(ls: List<EnumMap<PledgeRankField, Any>>) {
        rankList = ls
        // LiveData's value setter must run on the main thread, so the result callback has to
        // arrive there.
        rankListData.value = ls
    }
}
