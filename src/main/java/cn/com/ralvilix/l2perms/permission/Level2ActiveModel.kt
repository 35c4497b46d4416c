/*
 * Keeps one push request open on the Level-2 push channel and turns its replies into
 * ActiveModelListener callbacks. activate() sends the request and stores the task. The channel
 * then calls onData or onError through ResponseCallback. Those either mark the session active or
 * cancel and clear the task, so the next activate() starts over.
 */
package cn.com.ralvilix.l2perms.permission

import com.talvirex.log.Log2
import com.talvirex.net.ErrorKind
import com.talvirex.net.NetTask
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class Level2ActiveModel(private val listener: ActiveModelListener) : ResponseCallback {

    private var pushTask: NetTask? = null
    private var active = false

    interface ActiveModelListener {
        fun onDuplicateLogin(msg: String)
        fun onKickedOff()
    }

    fun activate(softName: String, softVersion: String, utid: String,
                 phoneNum: String, token: String) {
        // While a task exists, a call is ignored if no successful reply has arrived yet. It is
        // also ignored if the session is active and the task token contains this phone number.
        // Otherwise the old task is cancelled and replaced.
        pushTask?.let { existing ->
            if (!active) {
                Log2.info()
                return@activate
            }
            if (existing.token.contains(phoneNum)) {
                Log2.info()
                return@activate
            }
            cancelPush()
        }

        active = false
        val sessionVersion = "Level2ActiveModel:$phoneNum"
        val url = "tc_mfuncno=1100&tc_sfuncno=62&phone_num=$phoneNum&soft_version=$softVersion&soft_name=$softName&utid=$utid&token=$token"
        pushTask = Level2PushChannel.getChannel()!!.sendRequestForHandle(sessionVersion, url, this)
    }

    private fun cancelPush() {
        pushTask?.let {
            Level2PushChannel.cancelTask(it)
            pushTask = null
        }
    }

    override fun onError(token: String, netError: ErrorKind) {
        Log2.info()
        cancelPush()
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        if (mrs.isEmpty()) {
            Log2.info()
            cancelPush()
            return
        }

        val rs = mrs[0]
        if (rs.isError) {
            val msg = rs.firstString
            Log2.info()
            val errCode = rs.getString("errcode")
            // Only errcode "1018" is reported, as a duplicate login. Every error reply cancels the
            // task.
            if (errCode == "1018") {
                val dupLoginMsg = rs.firstString
                listener.onDuplicateLogin(dupLoginMsg)
            }
            cancelPush()
            return
        }

        Log2.info()
        // A reply whose token starts with "<<" is treated as being kicked off.
        if (token.startsWith("<<")) {
            cancelPush()
            listener.onKickedOff()
            return
        }

        // Reached only by a non-error reply without the "<<" prefix. From here on, a repeat
        // activate() for the same phone keeps this task.
        active = true
    }
}
