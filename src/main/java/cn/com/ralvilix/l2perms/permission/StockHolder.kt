package cn.com.ralvilix.l2perms.permission

import com.talvirex.net.ErrorKind

/**
 * Asks for the phone number's Level-2 rights (Level2PermissionRequest, 1900/204) and reports them
 * as an activation result: the exchanges, expiry and token; no rights; a network error; or a
 * message (a needed login included) as a warning.
 */
class StockHolder(private val listener: Listener) : Level2PermissionRequest.Listener {

    interface Listener {
        fun onActiveResult(newExchids: Set<Int>, newExpireDate: String, newToken: String)
        fun onNotActivated()
        fun onNetError(netError: ErrorKind)
        fun onWarning(msg: String)
    }

    /** A null activeType sends no exchange id. */
    fun requestActivation(softName: String, softVersion: String?, utid: String, phoneNum: String, activeType: String?) {
        Level2PermissionRequest(this).query(softName, softVersion ?: "", utid, phoneNum, activeType)
    }

    override fun onPermissionsLoaded(ids: Set<Int>, date: String, token: String) = listener.onActiveResult(ids, date, token)

    override fun onNetError(netError: ErrorKind) = listener.onNetError(netError)

    /** An empty message is the reply without rows: no rights. */
    override fun onMessage(message: String) = if (message.isEmpty()) listener.onNotActivated() else listener.onWarning(message)

    override fun onNeedLogin() = listener.onWarning("请先登录")
}
