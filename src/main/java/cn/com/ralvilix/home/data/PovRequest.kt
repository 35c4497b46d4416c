/*
 * Requests viewpoint and portfolio data and hands the parsed rows to a PovListener. requestPovPf
 * builds the query string and sends it through HomeHttp with this object as the callback, so the
 * reply arrives at onData or onError. onData first rejects an empty reply or an error flag on the
 * first table. It then walks every table and chooses the row type by the table's status:
 * "guandian" rows become PovPostItem and "zuhe" rows become PovZuheItem. One reply can produce
 * both lists, and tables with any other status are skipped.
 */
package cn.com.ralvilix.home.data

import cn.com.ralvilix.util.reflectToString
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class PovRequest(private val listener: PovListener) : ResponseCallback {
    /**
     * A successful reply triggers onGuandianList or onZuheList once per matching table, so a
     * listener may get either, both, several or none.
     */
    interface PovListener {
        fun onZuheList(items: List<PovZuheItem>)
        fun onGuandianList(items: List<PovPostItem>)
        fun onErrorMessage(msg: String)
        fun onError(error: ErrorKind)
    }

    /**
     * One row of a "zuhe" table; a field stays an empty string until onData fills it.
     */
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

    /**
     * One row of a "guandian" table. isSign is true only when the "issign" column is exactly "1".
     */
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

    /**
     * Every list element is followed by '|', so uids ["a","b"] add "&uidlist=a|b|". A null array
     * or custId leaves its parameter out, while an empty array adds "&uidlist=" with no values.
     * Values are appended without URL encoding.
     */
    fun requestPovPf(uids: Array<String>?, zids: Array<String>?, custId: String?) {
        val sb = StringBuilder("tc_mfuncno=1200&tc_sfuncno=11")
        uids?.let {
            sb.append("&uidlist=")
            for (uid in uids) sb.append(uid).append('|')
        }
        zids?.let {
            sb.append("&zidlist=")
            for (zid in zids) sb.append(zid).append('|')
        }
        custId?.let {
            sb.append("&custid=").append(custId)
        }
        // "TalentPovPfModel" is passed to HomeHttp as the first argument, and this is the
        // callback, so the reply is delivered to onData or onError below.
        HomeHttp.request("TalentPovPfModel", sb.toString(), this)
    }

    override fun onError(token: String, error: ErrorKind) {
        listener.onError(error)
    }

    override fun onData(token: String, tables: Array<out RecordTable>) {
        // An empty reply is reported as a parse error message instead of empty lists.
        if (tables.isEmpty()) { // 走到这里就有问题
            listener.onErrorMessage("结果解析错误")
            return
        }
        // Only the first table's error flag is checked; its first string becomes the message and
        // no lists are delivered.
        if (tables[0].isError) {
            listener.onErrorMessage(tables[0].firstString)
            return
        }
        for (table in tables) {
            when (table.status) {
                "guandian" -> {
                    val items = arrayListOf<PovPostItem>()
                    // moveFirst puts the cursor on the first row so every row is read; the loop
                    // ends once isAfterLast turns true after the last moveNext.
                    table.moveFirst()
                    while (!table.isAfterLast) {
                        val item = PovPostItem()
                        item.uid = table.getString("uid")
                        item.groupId = table.getString("gid")
                        item.ucName = table.getString("ucname")
                        item.photo = table.getString("photo")
                        item.publishDate = table.getString("publishdate")
                        item.content = table.getString("content")
                        item.isSign = table.getString("issign") == "1"
                        item.zType = table.getString("ztype")
                        items.add(item)
                        table.moveNext()
                    }
                    listener.onGuandianList(items)
                }
                "zuhe" -> {
                    val items = arrayListOf<PovZuheItem>()
                    // Same cursor walk as the "guandian" branch, copying each column into the
                    // matching PovZuheItem field.
                    table.moveFirst()
                    while (!table.isAfterLast) {
                        val item = PovZuheItem()
                        item.zid = table.getString("zid")
                        item.zName = table.getString("zname")
                        item.ucName = table.getString("ucname")
                        item.displayUcName = table.getString("displayucname")
                        item.value1Title = table.getString("value1title")
                        item.value2Title = table.getString("value2title")
                        item.value1 = table.getString("value1")
                        item.value2 = table.getString("value2")
                        item.zDate = table.getString("zdate")
                        item.act = table.getString("act")
                        item.code = table.getString("code")
                        item.name = table.getString("name")
                        items.add(item)
                        table.moveNext()
                    }
                    listener.onZuheList(items)
                }
            }
        }
    }

    companion object
}
