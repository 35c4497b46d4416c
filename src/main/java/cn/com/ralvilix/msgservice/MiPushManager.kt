/*
 * Drives MiPush registration for one push id and binds the resulting regId to the server through
 * PushChannelRegistrar. init must run first, because appContext is lateinit. register starts the
 * SDK call, and the SDK later hands the regId to onRegIdReceived. That method either marks the
 * channel as registered or asks the registrar to bind it, and the registrar's callbacks then save
 * the token or drop the pending regId.
 */
package cn.com.ralvilix.msgservice

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Process
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.model.bulletin.PushChannelRegistrar
import cn.com.ralvilix.model.bulletin.PushNotice
import cn.com.ralvilix.uac.reportEvent

object MiPushManager : PushChannelRegistrar.ChannelListener, PushClient{

    private var pushId: String? = null
    private var regId: String? = null
    private var registered = false
    /**
     * The channel type sent to the registrar and returned by getPushType; nothing here changes it.
     */
    private var pushType = 2
    /**
     * Holds the last bound "pushId:regId" pair, so a repeated regId for the same id skips
     * rebinding.
     */
    private val tokenKey = PrefKey.FieldKey(1, "MiPushToken")
    private var miuiVersionCode: String? = null
    private var miuiVersionName: String? = null

    private val handler = Handler()

    private lateinit var appContext: Application

    fun init(context: Context) {
        appContext = context.applicationContext as Application
    }

    /**
     * Reads the MIUI version properties by reflection on SystemProperties.get; if that fails, both
     * stay null and isMiuiDevice returns false.
     */
    init {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val m = c.getDeclaredMethod("get", String::class.java)
            miuiVersionCode = m.invoke(c, "ro.miui.ui.version.code") as? String
            miuiVersionName = m.invoke(c, "ro.miui.ui.version.name") as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getPushType(): Int {
        return pushType
    }

    override fun isPushProcess(): Boolean {
        val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        val pid = Process.myPid()
        for (info in processes) {
            if (info.pid == pid) {
                val name = info.processName
                // Only the current process counts, and only if its name contains ":pushservice";
                // if the pid is not listed, the result is false.
                if (name.contains(":pushservice")) {
                    return true
                }
            }
        }
        return false
    }

    override fun isMiuiDevice(): Boolean {
        return !miuiVersionCode.isNullOrEmpty() || !miuiVersionName.isNullOrEmpty()
    }

    override fun register(pushId: String) {
        // Once bound, further calls do nothing until unregister clears the flag; while a bind is
        // still pending the flag is false, so a second call starts the SDK registration again.
        if (registered) {
            return
        }
        reportEvent(
                "MsgService",
                mapOf(
                        "pushChannel" to "注册小米推送",
                        "pushId" to pushId,
                        "uiVersion" to "$miuiVersionCode:$miuiVersionName"
                )
        )
        this.pushId = pushId
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(appContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
    }

    override fun unregister() {
        registered = false
    }

    fun onRegIdReceived(newRegId: String) {
        if (pushId == null) {
            // 当接收到regId时，肯定已经调用过MiPushManager.register了，
            // 此时pushId肯定已经被赋值，如果正常情况下应该不会是null的
            // 如果是null，说明该进程还没有调用过MiPushManager.register
            return
        }
        handler.post {
            val token = PrefStore.getString(tokenKey)
            // Example: with pushId "a" and regId "r", a stored token "a:r" means this pair is
            // already bound, so no server call is made.
            if (token == "$pushId:$newRegId") {
                reportEvent(
                        "MsgService",
                        mapOf("pushChannel" to "小米推送已注册", "pushId" to pushId, "regId" to newRegId)
                )
                registered = true
                return@post
            } else {
                reportEvent(
                        "MsgService",
                        mapOf("pushChannel" to "小米推送已注册，需要绑定", "pushId" to pushId, "regId" to newRegId)
                )
            }
            // regId is kept so that onChannelRegistered can write the token once the server
            // confirms.
            regId = newRegId
            val registrar = PushChannelRegistrar(this)
            registrar.registerChannel(pushId!!, pushType, newRegId)
        }
    }

    override fun onChannelRegistered() {
        reportEvent(
                "MsgService",
                mapOf(
                        "pushChannel" to "小米推送已绑定",
                        "pushId" to pushId
                )
        )
        PrefStore.putString(tokenKey, "$pushId:$regId")
        registered = true
        // Clearing regId after saving means no bind is pending; onChannelError also clears it but
        // leaves registered false, so the next regId retries the bind.
        regId = null
    }

    override fun onChannelError(msg: String) {
        reportEvent(
                "MsgService",
                mapOf(
                        "pushChannel" to "小米推送绑定失败",
                        "pushId" to pushId,
                        "message" to msg
                )
        )
        regId = null
    }

    fun showMessageFromPayload(payload: String) {
        // Starts the activity from the handler's looper; a payload that PushNotice.parse turns
        // into null shows nothing, and NEW_TASK is needed because the application context has no
        // task.
        handler.post {
            PushNotice.parse(payload)?.let {
                appContext.startActivity(Intent(appContext, PushOnClickActivity::class.java).apply {
                    putExtra("MSG", it)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            }
        }
    }
}
