/*
 * Loads a template for the stored utid. loadTemplate passes three callbacks to a TemplateRequest.
 * On success the callback fills the four lateinit fields and then sets ready to true. On a network
 * error, a server message or a missing utid, text is posted to message instead.
 */
package cn.com.ralvilix.ics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.ics.notice.ItemTag
import cn.com.ralvilix.ics.notice.Specialist
import cn.com.ralvilix.ics.notice.TemplateRequest
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.util.StringUtil2

class TemplateViewModel : ViewModel() {
    val message = MutableLiveData<String>()

    val ready = MutableLiveData<Boolean>()

    /**
     * These fields are assigned only in the success callback, just before ready becomes true.
     * Reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var templateId: String
    lateinit var funcList: List<ItemTag>
    lateinit var specialist: Specialist
    lateinit var stockItem: StockItem

    fun loadTemplate() {
        val utid = UtidStore.getUtid()
        // Without a utid no request is sent, so only message changes and ready is never set.
        if (utid == null) {
            message.value = "出错啦，请重新启动软件"
        } else {
            TemplateRequest(
                    { errorKind ->
                        message.value = StringUtil2.getErrorMessage(errorKind)
                    },
                    {
                        message.value = it
                    },
                    { tplId, funcList, specialist, stockItem ->
                        this.templateId = tplId
                        this.funcList = funcList
                        this.specialist = specialist
                        this.stockItem = stockItem
                        ready.value = true
                    }
            ).request(utid, NoticeConfig.DEFAULT_VALUE)
        }
    }
}
