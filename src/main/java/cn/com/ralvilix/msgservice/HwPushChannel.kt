/*
 * Runs the Huawei push channel as a singleton. register records the push id and requests a token;
 * the receiver then hands that token to verifyRegId. verifyRegId either confirms an earlier
 * binding or asks PushChannelRegistrar to bind the token. After a successful binding, a tag of the
 * form ":pushId:regId" is persisted so that a later matching token is accepted without binding
 * again. The bound flag blocks register, and only unregister clears it.
 */
package cn.com.ralvilix.msgservice

import android.annotation.SuppressLint
import android.os.Handler
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.bulletin.PushChannelRegistrar
import cn.com.ralvilix.uac.reportEvent
import com.huawei.android.hms.agent.HMSAgent

object HwPushChannel : PushChannelRegistrar.ChannelListener, PushClient {

    private var pushId: String? = null
    private var pendingRegId: String? = null
    private var bound: Boolean = false
    var priority: Int = 1
    private val lockTag = PrefKey.FieldKey(1, "HwPushToken")
    /**
     * Both values stay null when the reflective lookup fails; they are only reported and tested.
     */
    private val emuiVersion: String?
    private val apiLevel: String?
    private val handler = Handler()
    init {
        var emuiVersionValue: String? = null
        var emuiApiLevel: String? = null
        // SystemProperties is a hidden class, so it is reached by reflection; any failure is
        // printed and swallowed.
        try {
            @SuppressLint("PrivateApi")
            val clazz = Class.forName("android.os.SystemProperties")
            val get = clazz.getDeclaredMethod("get", String::class.java)
            emuiVersionValue = get.invoke(clazz, "ro.build.version.emui") as? String
            emuiApiLevel = get.invoke(clazz, "ro.build.hw_emui_api_level") as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        emuiVersion = emuiVersionValue
        apiLevel = emuiApiLevel
    }

    override fun getPushType(): Int = priority

    override fun isMiuiDevice(): Boolean {
        // True only when the API-level property parses to a positive integer; a null or
        // non-numeric value becomes 0, which gives false.
        return (apiLevel?.toIntOrNull() ?: 0) > 0
    }

    override fun register(pushId: String) {

        // Once bound, repeat calls do nothing until unregister clears the flag.
        if (bound) return

        this.pushId = pushId

        val event = mapOf(
                "pushChannel" to "注册华为推送",
                "pushId" to pushId,
                "uiVersion" to "$apiLevel:$emuiVersion")
        reportEvent("MsgService", event)
        HMSAgent.Push.getToken(HwPushBindCallback(pushId))
    }

    override fun unregister() {
        bound = false
    }

    @JvmStatic
    fun verifyRegId(regId: String) {

        if (pushId == null) return

        // The check runs later on the handler's looper rather than inside the receiver callback
        // that supplied the token.
        handler.post {

            val tag = PrefStore.getString(lockTag)

            // Example: pushId "p1" with token "r9" matches only a stored tag ":p1:r9". A new token
            // or a new push id falls through to binding.
            if (tag == ":$pushId:$regId") {
                val event = mapOf(
                        "pushChannel" to "华为推送已注册",
                        "pushId" to pushId,
                        "regId" to regId)
                reportEvent("MsgService", event)
                markBound()
                return@post
            }
            val event = mapOf(
                    "pushChannel" to "华为推送已注册，需要绑定",
                    "pushId" to pushId,
                    "regId" to regId)
            reportEvent("MsgService", event)
            pendingRegId = regId
            PushChannelRegistrar(this).registerChannel(pushId!!, priority, regId)
        }

    }

    private fun markBound() {
        bound = true
    }

    override fun isPushProcess(): Boolean {
        return false
    }

    override fun onChannelRegistered() {

        val dataBundle = mapOf("pushChannel" to "华为推送已绑定", "pushId" to pushId)
        reportEvent("MsgService", dataBundle)
        // The tag is built from pendingRegId, so this relies on the verifyRegId branch that set it
        // having run first.
        PrefStore.putString(lockTag, ":$pushId:$pendingRegId")
        bound = true
        pendingRegId = null
    }

    override fun onChannelError(msg: String) {

        val dataBundle = mapOf("pushChannel" to "华为推送绑定失败", "pushId" to pushId, "message" to msg)
        reportEvent("MsgService", dataBundle)
        pendingRegId = null
    }
}
