/*
 * A ResultCallback that reads the menu name and child menu name from each record and passes both
 * to resultAction; network and message errors go to the base class through the other two actions.
 */
package cn.com.ralvilix.fortune.fortunestar.data

import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.account.AccountInfo
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

internal class MenuResultHandler(
    val entity: AccountInfo,
    netErrorAction: ((ErrorKind) -> Unit),
    errorMsgAction: ((String) -> Unit),
    private val resultAction: ((String, String) -> Unit)
) : ResultCallback(netErrorAction, errorMsgAction) {
    override fun onRecord(rs: RecordTable) {
        val menuname = rs.getString("menuname")
        val childmenu = rs.getString("childmenuname")
        resultAction(menuname, childmenu)
    }
}
