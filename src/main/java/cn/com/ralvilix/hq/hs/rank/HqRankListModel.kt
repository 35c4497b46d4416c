/*
 * Loads one ranked list for an exchange and class and publishes it through LiveData as a
 * RankSnapshot. RankListRequest is built with three fixed quote fields. It reports back through
 * onRankResult, or on failure through one of the two onListError overloads, which only log. Each
 * result replaces the snapshot's list, clears its loading flag and posts the same snapshot object
 * to observers again.
 */
package cn.com.ralvilix.hq.hs.rank

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.hs.rank2.RankListRequest
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class HqRankListModel(
    exchId: String,
    private val classId: String,
    private val fields: Array<QuoteField>,
    var sortField: QuoteField,
    var orderType: SortDirection
) : ViewModel() {

    val count = 6
    val resultLiveData: MutableLiveData<RankSnapshot> = MutableLiveData()
    val listRequest = RankListRequest(
        exchId,
        classId,
        arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF),
        ::onListError,
        ::onListError,
        ::onRankResult
    )

    val rankModel = RankSnapshot(fields)

    private fun onListError(error: ErrorKind) {
        Log.d(LOG_TAG, error.toString())
    }

    private fun onListError(error: String) {
        Log.d(LOG_TAG, error)
    }

    /**
     * The begin offset is ignored, because the whole list replaces the previous one. Observers get
     * the same instance every time, so they must read its contents again rather than compare
     * references.
     */
    private fun onRankResult(begin: Int, list: List<EnumMap<QuoteField, Any>>) {
        rankModel.list = list
        rankModel.loading = false
        resultLiveData.value = rankModel
    }

    class RankSnapshot(private val fields: Array<QuoteField>) : RankData {
        override fun getFields(): Array<QuoteField> = fields

        override val count: Int
            get() = list.size

        override fun getRow(index: Int): EnumMap<QuoteField, Any>? {
            return if (loading) {
                null
            } else {
                list[index]
            }
        }

        var loading: Boolean = false
        lateinit var list: List<EnumMap<QuoteField, Any>>
    }

    private companion object {
        private const val LOG_TAG = "HqRankListModel"
    }
}
