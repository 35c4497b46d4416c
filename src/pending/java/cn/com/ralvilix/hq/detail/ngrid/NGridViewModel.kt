package cn.com.ralvilix.hq.detail.ngrid

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.widget.minutes.MinutesData
import cn.com.ralvilix.model.hq.detail.DetailLoader
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.model.hq.HqListField
import java.util.EnumMap
import java.util.EnumSet

class NGridViewModel(stockItem: StockItem) : ViewModel(),
    DetailLoader.DetailCallback {

    companion object {
        private val listFields = EnumSet.of(
            HqListField.CODE,
            HqListField.EXCHID,
            HqListField.CLASSID,
            HqListField.NAME,
            HqListField.ZJCJ,
            HqListField.ZHD,
            HqListField.ZDF,
            HqListField.HQDATETIME,
            HqListField.ZGCJ,
            HqListField.ZDCJ,
            HqListField.CJSL,
            HqListField.JRKP,
            HqListField.ZRSP,
            HqListField.LIMUP,
            HqListField.LIMDOWN
        )
    }

    val detailLiveData = MutableLiveData<EnumMap<HqListField, Any?>>()
    val detailModel: DetailLoader

    val minutesLiveData = MutableLiveData<MinutesData>()

    init {
        detailModel = DetailLoader.create(
            "${stockItem.stockCode}.${stockItem.exchangeId}",
            stockItem.classId
        ).apply {
            setFields(listFields)
            callback = this@NGridViewModel
        }
    }

    /**
     * LiveData.setValue throws off the main thread, so this callback has to arrive there.
     */
    override fun onDataChanged() {
        detailLiveData.value = detailModel.getValues()
        // When the loader has no minutes data, minutesLiveData keeps its last value and is not
        // cleared.
        detailModel.minutesData.firstOrNull()?.let { minutesLiveData.value = it }
    }
}
