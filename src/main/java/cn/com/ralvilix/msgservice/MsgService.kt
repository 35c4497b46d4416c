/*
 * Runs the background message service. It loads four local message stores, then verifies or
 * registers a push id with the server, picks a vendor push channel and polls for messages.
 * onCreate's shared callback counts the finished loads and calls initPushSession only after all
 * four, which starts the bulletin poller and enables registration. The push state in
 * PushStateManager is set to 1 when a check or registration is sent and to 2 when it succeeds, and
 * onStartCommand acts on that state on every start. Callbacks from the checker and registrar drive
 * channel selection and the session poller.
 */
package cn.com.ralvilix.msgservice

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.ralvilix.model.bulletin.BulletinListener
import cn.com.ralvilix.model.bulletin.BulletinPoller
import cn.com.ralvilix.model.bulletin.DepotMessagePoller
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.model.bulletin.NoticeCallback
import cn.com.ralvilix.model.bulletin.NoticeRequest
import cn.com.ralvilix.model.bulletin.PortfolioMessages
import cn.com.ralvilix.model.bulletin.PovMessages
import cn.com.ralvilix.model.bulletin.PushDeviceRegistrar
import cn.com.ralvilix.model.bulletin.PushIdChecker
import cn.com.ralvilix.model.bulletin.PushManager
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.uac.reportEvent

import com.talvirex.net.ErrorKind

class MsgService : Service(), PushIdChecker.Callback, BulletinListener, PushDeviceRegistrar.DeviceListener {
    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    private var heartbeat: BulletinPoller? = null
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private var pushSession: DepotMessagePoller? = null
    private var needsRegistration: Boolean = false
    private var activeChannel: PushClient? = null

    companion object {

        /**
         * Candidate channels that selectChannel searches in list order; the list is shared by
         * every service instance.
         */
        val channels = ArrayList<PushClient>()

        @JvmStatic
        fun start(context: Context?) {
            if (context == null)
                return
            val intent = Intent(context, MsgService::class.java)
            // Any exception from startService is swallowed, so a refused start leaves no trace.
            try {
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun requestDeletePushDevice(context: Context?) {
            if (context == null)
                return
            val intent = Intent(context, MsgService::class.java)
            // With no push id the extra is null, so onStartCommand skips the delete branch.
            intent.putExtra("DELETE", PushStateManager.pushId)
            try {
                context.startService(intent)
            } catch (e: Exception) {
            }
        }

        private fun initPushSession(service: MsgService) {
            // 标记需要进行注册
            service.needsRegistration = true

            // The poller is created only here, so heartbeat?.poll in onStartCommand does nothing
            // until all four loads finish.
            service.heartbeat = BulletinPoller(service)
            service.heartbeat?.poll()

            if (PushStateManager.curPushState == 0)
                service.registerPushIfNeeded()
        }
    }

    override fun onCreate() {
        super.onCreate()

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // 异步加载本地消息到内存
        val m = object : NoticeCallback {
            // The count equals 4 exactly once, so initPushSession runs a single time; any later
            // calls push the count past 4 and do nothing.
            private var count = 0
            override fun onFinished() {
                count++
                if (count == 4) {
                    initPushSession(this@MsgService)
                }
            }
        }
        MessageManager.loadMessages(this, m)
        PushManager.load(this, m)
        PortfolioMessages.loadMessages(this, m)
        PovMessages.loadMessages(this, m)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This stays null before initPushSession, so early starts only go on to the steps below.
        heartbeat?.poll()
        // A START_STICKY restart may deliver a null intent, which skips deletion.
        intent?.getStringExtra("DELETE")?.let {
            // Local push state is cleared before the delete request is posted with the old id.
            PushStateManager.setPushId(null)
            PushStateManager.setPushState(0)
            activeChannel?.unregister()
            activeChannel = null
            val u = PushDeviceRegistrar(this)
            NoticeRequest.postRequest("DeletePushDevice", "tc_mfuncno=1600&tc_sfuncno=14&id=$it", u)
        }

        // 推送状态：0 未注册，1 注册中，2 已注册
        when (PushStateManager.curPushState) {
            0 -> if (needsRegistration) registerPushIfNeeded()  // 仅当触发了initPushSession后才注册push
            2 -> {
                // In state 2, each start re-checks whether notifications are enabled, then
                // unregisters or re-registers the channel, and keeps the session polling.
                if (!PushStateManager.areNotificationsEnabled2(this))
                    activeChannel?.unregister()
                else
                    activeChannel?.register(PushStateManager.pushId!!)

                startSession(PushStateManager.pushId!!)
            }
        }

        return Service.START_STICKY
    }

    private fun registerPushIfNeeded() {
        // Verifying a stored non-empty push id comes first; only without one is a new device
        // registered using the utid. With neither, the state is left unchanged.
        PushStateManager.pushId?.let {
            if (!it.isEmpty()) {
                PushStateManager.setPushState(1)
                PushIdChecker(this).checkPushId(it)
                return
            }
        }

        val utid = UtidStore.getUtid()
        if (utid != null && utid.isNotEmpty()) {
            PushStateManager.setPushState(1)
            PushDeviceRegistrar(this).registerDevice(utid)
        }
    }

    override fun onDestroy() {
        activeChannel?.unregister()
    }

    override fun onTaskRemoved(intent: Intent?) {
        val dataBundle = mapOf("MessageService" to "onTaskRemoved")
        reportEvent("MsgService", dataBundle)

        val alarm = Intent(applicationContext, MsgService::class.java)
        // FLAG_ONE_SHOT with request code 0 restarts the service once, about 1000 ms after the
        // task is removed.
        val pendingIntent = PendingIntent.getService(applicationContext, 0, alarm, PendingIntent.FLAG_ONE_SHOT)
        val manager = applicationContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        manager?.let { it.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L, pendingIntent) }
        super.onTaskRemoved(intent)
    }

    private fun selectChannel(type: Int) {
        // A channel whose isMiuiDevice returns true wins over a type match, and a channel already
        // chosen is kept.
        if (activeChannel == null) activeChannel = channels.firstOrNull { it.isMiuiDevice() }
        if (activeChannel == null) activeChannel = channels.firstOrNull { it.getPushType() == type }

        if (PushStateManager.areNotificationsEnabled2(this))
            activeChannel?.register(PushStateManager.pushId!!)
    }

    private fun startSession(pushId: String) {
        // The poller is created once; later calls reuse it and ignore their pushId argument.
        if (pushSession == null)
            pushSession = DepotMessagePoller(this, pushId)

        pushSession!!.poll()
    }

    /**
     * Also reached through the two error callbacks with type 1, so a failed check still ends in
     * state 2 with a channel and a session.
     */
    public override fun onFallback(type: Int) {

        val dataBundle = mapOf("pushIdStatus" to "验证有效", "pushId" to PushStateManager.pushId)
        reportEvent("MsgService", dataBundle)
        PushStateManager.setPushState(2)

        selectChannel(type)

        // 验证有效，建立会话
        startSession(PushStateManager.pushId!!)
    }

    override fun onNetError(netError: ErrorKind) {
        onFallback(1)
    }

    public override fun onError(errMsg: String) {
        onFallback(1)
    }

    override fun onSessionInvalid() {

        val dataBundle = mapOf("pushIdStatus" to "验证失效", "pushId" to PushStateManager.pushId)
        reportEvent("MsgService", dataBundle)
        // Clearing the id sends registerPushIfNeeded down the utid path to register a new device.
        PushStateManager.setPushId(null)
        registerPushIfNeeded()
    }

    override fun onDeviceRegistered(pushId: String, type: Int) {

        val dataBundle = mapOf("pushIdStatus" to "注册成功", "pushId" to pushId)
        reportEvent("MsgService", dataBundle)
        PushStateManager.setPushId(pushId)
        PushStateManager.setPushState(2)

        selectChannel(type)

        // 注册成功，建立会话
        startSession(pushId)
    }

    override fun onDeviceError(msg: String) {

        val dataBundle = mapOf("pushIdStatus" to "注册失败", "message" to msg)
        reportEvent("MsgService", dataBundle)
        // The state returns to 0, so the next start after initPushSession retries registration.
        PushStateManager.setPushState(0)
    }

    override fun onBulletinsChanged() {
        val intent = Intent()
        // Sent through LocalBroadcastManager, so only receivers in this process see it.
        intent.action = "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"
        localBroadcastManager.sendBroadcast(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Returning false means onRebind is not called for later binds.
        return false
    }

    inner class LocalBinder : Binder()
}
