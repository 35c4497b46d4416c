/*
 * Builds a Specialist from a record's empname, empmob and confirmno columns and passes it,
 * together with the companyname column, to resultAction. The two error actions are handed to
 * ResultCallback unchanged.
 */
package cn.com.ralvilix.ics.notice

import cn.com.ralvilix.model.ResultCallback
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable

class SpecialistQueryHandler(netErrorAction: (kind: ErrorKind) -> Unit,
                             errorMsgAction: (errorMsg: String) -> Unit,
                             private val resultAction: (companyName: String, Specialist) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction) {
    override fun onRecord(rs: RecordTable) {
        val specialist = Specialist(
                rs.getString("empname"),
                rs.getString("empmob"),
                rs.getString("confirmno")
        )
        resultAction(rs.getString("companyname"), specialist)
    }
}
