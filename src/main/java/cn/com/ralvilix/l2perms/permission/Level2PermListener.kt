/*
 * Receives the results of Level2PermissionManager's permission checks, activation and push
 * monitoring.
 */
package cn.com.ralvilix.l2perms.permission

import com.talvirex.net.ErrorKind

interface Level2PermListener {
    fun onNetError(error: ErrorKind)
    fun onExchids(ids: Set<Int>)
    fun onWarning(msg: String)
    fun onForcedLogout(msg: String)
    fun onKickedOff()
    fun onActivated()
}
