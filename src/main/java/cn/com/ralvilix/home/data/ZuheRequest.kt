package cn.com.ralvilix.home.data

import cn.com.ralvilix.util.reflectToString
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class ZuheRequest(private val listener: ZuheListener) : ResponseCallback {
    interface ZuheListener {
        fun onError(error: ErrorKind)
        fun onZuheList(items: List<ZuheItem>)
        fun onErrorMessage(msg: String)
    }

    class ZuheItem {
        internal var zid = ""
        internal var prdCode = ""
        var zName = ""
        var zcName = ""
        var value1Title = ""
        var value = ""
        var uimgUrl = ""
        var drXq = ""
        override fun toString(): String {
            return reflectToString(this)
        }
    }

    override fun onError3(token: String, error: ErrorKind) {
        listener.onError(error)
    }

    /**
     * Only the first table is read, and any further tables are ignored.
     */
    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) { // 走到这就有问题
            listener.onErrorMessage("结果解析错误")
            return
        }
        // When the server flags an error, no list is delivered.
        if (mrs[0].isError) {
            listener.onErrorMessage(mrs[0].firstString)
            return
        }
        val rs = mrs[0]
        val zuheItems = arrayListOf<ZuheItem>()
        // Rewinding ensures every row is read. An empty table still delivers an empty list.
        rs.moveFirst()
        while (!rs.isAfterLast) {
            val item = ZuheItem()
            item.zid = rs.getString("zid")
            item.prdCode = rs.getString("prdcode")
            item.zName = rs.getString("zname")
            item.zcName = rs.getString("zcname")
            item.value1Title = rs.getString("value1title")
            // The "value1" column is stored in value.
            item.value = rs.getString("value1")
            item.uimgUrl = rs.getString("uimgurl")
            item.drXq = rs.getString("drxq")
            zuheItems.add(item)
            rs.moveNext()
        }
        listener.onZuheList(zuheItems)
    }

    companion object
}
