/*
 * Sends the template query for a utid and soft name through RequestSender, registering itself as
 * the callback. handleRecords then assembles the reply from several record tables. Each table's
 * status selects which values it supplies: a template id, item tags, a specialist and a stock
 * item. resultAction runs only when all four were found; otherwise errorMsgAction gets a parse
 * error.
 */
package cn.com.ralvilix.ics.notice

import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.util.forEachJSONObject
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import org.json.JSONObject

class TemplateRequest(
        netErrorAction: (kind: ErrorKind) -> Unit,
        errorMsgAction: (errorMsg: String) -> Unit,
        private val resultAction: (tplId: String, funcList: List<ItemTag>,
                                   specialist: Specialist, stockItem: StockItem) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {

    fun request(utid: String, softName: String) {
        RequestSender.send(
            "IcsTemplate",
            "tc_mfuncno=1900&tc_sfuncno=123&utid=$utid&soft_name=$softName",
            this
        )
    }

    override fun handleRecords(mrs: Array<RecordTable>) {
        var tplId: String? = null
        var funcList: List<ItemTag>? = null
        var specialist: Specialist? = null
        var stockItem: StockItem? = null

        // Tables with other statuses are ignored. A repeated status overwrites the values taken
        // from an earlier table.
        mrs.forEach { tb ->
            when (tb.status) {
                "jgfw_module" -> {
                    val modules = JSONObject(tb.getString("jsonvalue"))
                    // optString returns an empty string for a missing key, so tplId is non-null
                    // once this branch runs.
                    tplId = modules.optString("moduleID")
                    val tags = modules.optJSONArray("modules")
                    val itemTagList = ArrayList<ItemTag>()
                    // If the modules array is missing, funcList is still set, but to an empty
                    // list.
                    tags?.forEachJSONObject { tagJson ->
                        itemTagList.add(ItemTag().apply {
                            type = tagJson.optString("ftype")
                            label = tagJson.optString("attr")
                        })
                    }
                    funcList = itemTagList
                }
                "dygx" -> {
                    specialist = Specialist(
                            tb.getString("empname"),
                            tb.getString("empmob"),
                            tb.getString("confirmno")
                    )
                    stockItem = StockItem(
                            tb.getString("stkcode"),
                            tb.getString("market").toIntOrNull() ?: 0
                    ).apply {
                        classId = tb.getString("classid").toIntOrNull() ?: 0
                        stockName = tb.getString("stkname")
                    }
                }
            }
        }
        // Example: a reply with only a jgfw_module table leaves specialist and stockItem null, so
        // it ends in the error branch.
        if (tplId != null && funcList != null && specialist != null && stockItem != null) {
            // The vars are assigned inside the forEach lambda, so Kotlin cannot smart-cast them
            // and needs the !! even after the check.
            resultAction(tplId!!, funcList!!, specialist!!, stockItem!!)
        } else {
            errorMsgAction("结果解析错误")
        }
    }
}
