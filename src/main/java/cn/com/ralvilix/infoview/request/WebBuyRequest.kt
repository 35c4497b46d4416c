/*
 * Sends a buy command through NetSender's uncached path. When ResultCallback hands a record to
 * onRecord, it reads seven string columns and passes them to resultAction in a fixed order.
 * Network errors and message errors go to the two actions given to ResultCallback.
 */
package cn.com.ralvilix.infoview.request

import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.notice.NoticeConfig
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

class WebBuyRequest(
    netErrorAction: (ErrorKind) -> Unit,
    errorMsgAction: (String) -> Unit,
    private val resultAction: (String, String, String, String, String, String, String) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {


    /**
     * tradeFixedParam, oid and btype are inserted as given, with no encoding applied here, so
     * callers must supply text that is already in query form.
     */
    fun requestWebBuy(tradeFixedParam: String, oid: String, btype: String) {
        val params = "" + NoticeConfig.DEFAULT_VALUE + "&soft_version=" + NoticeConfig.noticeTitle +
                "&" + tradeFixedParam + "" + oid + "&btype=" + btype

        NetSender.sendUncached("WebBuy", params, this)
    }

    override fun onRecord(rs: RecordTable) {
        val iserror = rs.getString("iserror")
        val retmsg = rs.getString("retmsg")
        val callbackparam = rs.getString("callbackparam")
        val isshow = rs.getString("isshow")
        val confirmbtn = rs.getString("confirmbtn")
        val page = rs.getString("page")
        val nativepagejump = rs.getString("nativepagejump")
        // The argument order must match BuyViewModel.onBuyOk: iserror, retmsg, callbackparam,
        // isshow, confirmbtn, page, nativepagejump.
        resultAction(iserror, retmsg, callbackparam, isshow, confirmbtn, page, nativepagejump)
    }

}
