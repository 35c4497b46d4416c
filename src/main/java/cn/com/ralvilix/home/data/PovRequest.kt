package cn.com.ralvilix.home.data

import cn.com.ralvilix.util.reflectToString
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class PovRequest(private val listener: PovListener) : ResponseCallback {
    interface PovListener {
        fun onZuheList(items: List<PovZuheItem>)
        fun onGuandianList(items: List<PovPostItem>)
        fun onErrorMessage(msg: String)
        fun onError(error: ErrorKind)
    }

    class PovZuheItem {
        var zid = ""
        var zName = ""
        var ucName = ""
        var displayUcName = ""
        var value1Title = ""
        var value2Title = ""
        var value1 = ""
        var value2 = ""
        var zDate = ""
        var act = ""
        var code = ""
        var name = ""
        override fun toString(): String {
            return reflectToString(this)
        }
    }

    class PovPostItem {
        var uid = ""
        var groupId = ""
        var photo = ""
        var ucName = ""
        var publishDate = ""
        var content = ""
        var isSign = false
        var zType = ""
    }

    fun requestPovPf(uids: Array<String>?, zids: Array<String>?, custId: String?) {
        val sb = StringBuilder("tc_mfuncno=1200&tc_sfuncno=11")
        uids?.let {
            sb.append("&uidlist=")
            // Every id gets a trailing '|', so ["a","b"] gives "&uidlist=a|b|". A non-null empty
            // array still sends "&uidlist=" with no ids.
            for (uid in uids) sb.append(uid).append('|')
        }
        zids?.let {
            sb.append("&zidlist=")
            for (zid in zids) sb.append(zid).append('|')
        }
        // Only a null custId leaves the field out. An empty string still sends "&custid=".
        custId?.let {
            sb.append("&custid=").append(custId)
        }
        HomeHttp.request("TalentPovPfModel", sb.toString(), this)
    }

    /**
     * Transport failures go to onError, while failures reported by the server reach
     * onErrorMessage.
     */
    override fun onError3(token: String, error: ErrorKind) {
        listener.onError(error)
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        // An empty result is reported as a parse error message, not through onError.
        if (mrs.isEmpty()) { // 走到这里就有问题
            listener.onErrorMessage("结果解析错误")
            return
        }
        // Only the first table's error flag is checked. When it is set, neither list callback
        // fires, even if later tables hold data.
        if (mrs[0].isError) {
            listener.onErrorMessage(mrs[0].firstString)
            return
        }
        for (rs in mrs) {
            // Tables are routed by status, in array order, and any other status is skipped
            // silently. A status that appears twice fires its callback twice, and a missing one
            // never fires.
            when (rs.status) {
                "guandian" -> {
                    val items = arrayListOf<PovPostItem>()
                    // The cursor is reset so every row is read. An empty table still delivers an
                    // empty list.
                    rs.moveFirst()
                    while (!rs.isAfterLast) {
                        val item = PovPostItem()
                        item.uid = rs.getString("uid")
                        item.groupId = rs.getString("gid")
                        item.ucName = rs.getString("ucname")
                        item.photo = rs.getString("photo")
                        item.publishDate = rs.getString("publishdate")
                        item.content = rs.getString("content")
                        // Only the exact string "1" counts as signed. Anything else, including an
                        // empty value, is false.
                        item.isSign = rs.getString("issign") == "1"
                        item.zType = rs.getString("ztype")
                        items.add(item)
                        rs.moveNext()
                    }
                    listener.onGuandianList(items)
                }
                "zuhe" -> {
                    val items = arrayListOf<PovZuheItem>()
                    rs.moveFirst()
                    while (!rs.isAfterLast) {
                        val item = PovZuheItem()
                        item.zid = rs.getString("zid")
                        item.zName = rs.getString("zname")
                        item.ucName = rs.getString("ucname")
                        item.displayUcName = rs.getString("displayucname")
                        item.value1Title = rs.getString("value1title")
                        item.value2Title = rs.getString("value2title")
                        item.value1 = rs.getString("value1")
                        item.value2 = rs.getString("value2")
                        item.zDate = rs.getString("zdate")
                        item.act = rs.getString("act")
                        item.code = rs.getString("code")
                        item.name = rs.getString("name")
                        items.add(item)
                        rs.moveNext()
                    }
                    listener.onZuheList(items)
                }
            }
        }
    }

    companion object
}
