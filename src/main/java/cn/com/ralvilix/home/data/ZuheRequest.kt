/*
 * Parses a portfolio list reply into ZuheItem objects for a ZuheListener. It only handles the
 * callback side: onError forwards the failure, and onData checks for an empty or error reply. It
 * then reads every row of the first table, whatever its status, and delivers one list.
 */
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

    /**
     * zid and prdCode are internal, so code outside this module cannot read or set them.
     */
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

    override fun onError(token: String, error: ErrorKind) {
        listener.onError(error)
    }

    override fun onData(token: String, tables: Array<out RecordTable>) {
        if (tables.isEmpty()) { // 走到这就有问题
            listener.onErrorMessage("结果解析错误")
            return
        }
        if (tables[0].isError) {
            listener.onErrorMessage(tables[0].firstString)
            return
        }
        // Only the first table is used; any further tables are ignored.
        val table = tables[0]
        val zuheItems = arrayListOf<ZuheItem>()
        table.moveFirst()
        while (!table.isAfterLast) {
            val item = ZuheItem()
            item.zid = table.getString("zid")
            item.prdCode = table.getString("prdcode")
            item.zName = table.getString("zname")
            item.zcName = table.getString("zcname")
            item.value1Title = table.getString("value1title")
            // value is filled from the "value1" column.
            item.value = table.getString("value1")
            item.uimgUrl = table.getString("uimgurl")
            item.drXq = table.getString("drxq")
            zuheItems.add(item)
            table.moveNext()
        }
        listener.onZuheList(zuheItems)
    }

    companion object
}
