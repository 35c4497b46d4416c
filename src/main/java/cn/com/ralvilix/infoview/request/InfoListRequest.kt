/*
 * Parses a list reply into InfoItem objects and passes them, along with header values, to a
 * ListCallback. onError forwards network failures, and onData reports an empty array or an error
 * table as a message. Otherwise it builds one InfoItem per row, while url, title and the other
 * header values are overwritten on each row, so the last row's values are sent.
 */
package cn.com.ralvilix.infoview.request

import cn.com.ralvilix.infoview.TitleTextLink
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class InfoListRequest(private val callback: ListCallback?) : ResponseCallback {
    companion object

    interface ListCallback {
        fun onNetError4(netError: ErrorKind)
        fun onErrorMsg(errorMsg: String)
        fun onListLoaded( url: String,  title: String, thirdParty: String, externalParam: String, expireDate: String, items: ArrayList<InfoItem> )
    }

    override fun onError(token: String, netError: ErrorKind) {
        // A null callback is skipped here, but onData uses !! and throws once a reply arrives with
        // no callback set.
        callback?.onNetError4(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        if (mrs.isEmpty()) {
            callback!!.onErrorMsg("")
            return
        }
        val rs = mrs[0]
        if (rs.isError) {
            callback!!.onErrorMsg(rs.errMsg)
            return
        }
        val items = ArrayList<InfoItem>()
        var url = ""
        var title = ""
        var thirdParty = ""
        var externalParam = ""
        var expireDate = ""

        rs.moveFirst()
        while (!rs.isAfterLast) {
             url = rs.getString("m_url")
             title = rs.getString("m_title")
             thirdParty = rs.getString("thirdparty")
             externalParam = rs.getString("externalparam")
             expireDate = rs.getString("invlddate")

            val item = InfoItem()
            item.interUrl = rs.getString("inter_url")
            // Only an isclosesource value of exactly 1 marks the item as closed.
            item.isClosedSource = rs.getInt("isclosesource") == 1

            val link = TitleTextLink()
            link.title = rs.getString("title")
            link.content = rs.getString("content")
            link.type = rs.getString("type")
            link.link = rs.getString("link")
            item.link = link

            items.add(item)
            rs.moveNext()
        }
        callback!!.onListLoaded(url,title,thirdParty,externalParam,expireDate,items)
    }

}
