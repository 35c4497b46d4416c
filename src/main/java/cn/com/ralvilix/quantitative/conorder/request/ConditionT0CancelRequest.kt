/*
 * Sends an uncached cancel request for one contract and hands the reply's tips text to
 * resultAction, while network and message errors go to the two actions passed on to
 * ResultCallback.
 */
package cn.com.ralvilix.quantitative.conorder.request

import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.EnoRequests
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

class ConditionT0CancelRequest(
   netErrorAction: (ErrorKind) -> Unit,
   errorMsgAction: (String) -> Unit,
   resultAction: (tips: String) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {

   private val resultCallback = resultAction

   fun cancel(entity: AccountInfo, contractId: String) {
      val dataStr = "tc_mfuncno=1400&tc_sfuncno=445&${entity.comUrl}&contractid=$contractId&clientfrom=12"
      EnoRequests.requestUncached("ConditionT0Cancel", dataStr, this)
   }

   override fun onRecord(rs: RecordTable) {
      // Only the tips column of the reply is read.
      val tips: String = rs.getString("tips")
      resultCallback(tips)
   }
}
