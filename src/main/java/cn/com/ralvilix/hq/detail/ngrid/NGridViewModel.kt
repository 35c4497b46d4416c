/*
 * Builds a DetailLoader for "code.exchangeId" with the stock's classId, asks it for a fixed set of
 * quote fields and registers itself as the loader's callback. Each onDataChanged publishes the
 * current field values to detailLiveData and, when present, the first snapshot to minutesLiveData.
 */
package cn.com.ralvilix.hq.detail.ngrid

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.widget.minutes.MinutesData
import cn.com.ralvilix.model.hq.detail.DetailLoader
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.model.hq.QuoteField
import java.util.EnumMap
import java.util.EnumSet

class NGridViewModel(stockItem: StockItem) : ViewModel(),
    DetailLoader.DetailCallback {

    companion object {
        private val listFields = EnumSet.of(
            QuoteField.CODE,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.NAME,
            QuoteField.ZJCJ,
            QuoteField.ZHD,
            QuoteField.ZDF,
            QuoteField.HQDATETIME,
            QuoteField.ZGCJ,
            QuoteField.ZDCJ,
            QuoteField.CJSL,
            QuoteField.JRKP,
            QuoteField.ZRSP,
            QuoteField.LIMUP,
            QuoteField.LIMDOWN
        )
    }

    val detailLiveData = MutableLiveData<EnumMap<QuoteField, Any?>>()
    val detailModel: DetailLoader

    val minutesLiveData = MutableLiveData<MinutesData>()

    init {
        detailModel = DetailLoader.create(
            "${stockItem.stockCode}.${stockItem.exchangeId}",
            stockItem.classId
        ).apply {
            setFields(listFields)
            // The callback is set during construction, so updates arrive as soon as the loader
            // reports changes.
            callback = this@NGridViewModel
        }
    }

    override fun onDataChanged() {
        // LiveData.value must be set on the main thread, so this callback has to run there.
        detailLiveData.value = detailModel.getValues()
        // With no snapshot, minutesLiveData keeps its previous value.
        detailModel.snapshots.firstOrNull()?.let { minutesLiveData.value = it }
    }
}
