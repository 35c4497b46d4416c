/*
 * Requests the details of one contract, uncached, and passes the reply to the caller as a
 * column-name-to-value map. loadDetail builds the query from the account's comUrl and the contract
 * id, and the reply arrives in onRecord; errors go to the actions handed to ResultCallback.
 */
package cn.com.ralvilix.quantitative.conorder.request

import androidx.collection.ArrayMap
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.EnoRequests
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

class ConditionT0DetailRequest(
   netErrorAction: (ErrorKind) -> Unit,
   errorMsgAction: (String) -> Unit,
   resultAction: (result: Map<String, String>) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {

   private val resultCallback = resultAction

   fun loadDetail(entity: AccountInfo, contractId: String) {
      val dataStr = "tc_mfuncno=1400&tc_sfuncno=446&${entity.comUrl}&contractid=${contractId}&clientfrom=12"
      EnoRequests.requestUncached("ConditionT0Detail", dataStr, this)
   }

   override fun onRecord(rs: RecordTable) {
      // Every column of the record becomes one entry: column name -> value
      val map = ArrayMap<String, String>()
      // Columns are read at the table's current position with no moveFirst or moveNext, so at most
      // one row ends up in the map; if two columns share a name, the later value wins.
      val colCount = rs.columnCount
      for (c in 0 until colCount) {
         val name = rs.getFieldName(c)
         val value = rs.getString(c)
         map[name] = value
      }
      resultCallback(map)
   }
}
