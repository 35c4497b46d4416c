/*
 * Turns a network ResponseCallback into a checked result pipeline. Network failures go straight to
 * netErrorAction. onData checks the first RecordTable and reports a missing table, a server error
 * or, unless showEmptyResult is set, zero rows through errorMsgAction. Only data that passes these
 * checks flows from handleResult to handleRecords to onRecord, and subclasses can override any of
 * these three.
 */
package cn.com.ralvilix.model

import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

abstract class ResultCallback(
    private val netErrorAction: (ErrorKind) -> Unit,
    protected val errorMsgAction: (String) -> Unit,
    private val showEmptyResult: Boolean
) : ResponseCallback {
    /**
     * Leaves showEmptyResult false, so a table with zero rows is reported as an error.
     */
    constructor(netErrorAction: (ErrorKind) -> Unit, errorMsgAction: (String) -> Unit) : this(
        netErrorAction,
        errorMsgAction,
        false
    )

    final override fun onError(token: String?, netError: ErrorKind) {
        netErrorAction(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        if (mrs.isEmpty()) {
            errorMsgAction("结果解析错误")
            return
        }

        val rs = mrs[0]
        if (rs.isError) {
            errorMsgAction(rs.firstString)
            return
        }
        // An error table returns above before this check, so its row count is never tested.
        if (!showEmptyResult && rs.rowCount == 0) {
            errorMsgAction("结果为空")
            return
        }

        handleResult(token,mrs)
    }

    protected open fun handleResult(token: String, mrs: Array<RecordTable>){
        handleRecords(mrs)
    }

    protected open fun handleRecords(mrs: Array<RecordTable>) {
        onRecord(mrs[0])
    }

    protected open fun onRecord(rs: RecordTable) {

    }

    companion object
}
