/*
 * Runs the start sequence: it migrates the database, then logs in with the app signature and push
 * id, and turns the LoginController callbacks into LiveData or into host calls. Retryable failures
 * go to retryMessage and force-logout text goes to dialogMessage. On success it may stop for an
 * emulator, then sets server time, sends crash reports and asks the host either to offer an update
 * or to continue.
 */
package cn.com.ralvilix.start

import android.content.Context
import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.e.migrate.DbMigrator
import cn.com.ralvilix.model.config.LoginConfig
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.msgservice.PushStateManager
import cn.com.ralvilix.start.model.LoginController
import cn.com.ralvilix.uac.reportException
import cn.com.ralvilix.util.CrashReporter
import cn.com.ralvilix.util.msg
import cn.com.ralvilix.util.SigUtil
import cn.com.ralvilix.widget.AppUpdater
import com.talvirex.net.ErrorKind

class StartController(private val host: StartView?) : LoginController.LoginListener {
    internal val repository: LoginController = LoginController(this)
    internal val retryMessage = MutableLiveData<String>()
    internal val dialogMessage = MutableLiveData<String>()

    fun loadStartData(context: Context) {
        DbMigrator.migrate(context, object : DbMigrator.MigrateListener {
            override fun onMigrated() {
                // Login is issued only from the migration callback, so it never starts before
                // migration reports completion.
                repository.login(SigUtil.getSig(context), PushStateManager.pushId)
            }
        })
    }

    override fun onForceLogout(errorMsg: String) {
        dialogMessage.value = errorMsg
    }

    override fun onParseError(errorMsg: String) {
        retryMessage.value = errorMsg
    }

    override fun onNetError(netError: ErrorKind) {
        retryMessage.value = netError.msg()
    }

    override fun onLoginSuccess(loginInfo: LoginConfig) {
        // Once the host has no context, for example after detaching, the flow ends without any
        // host call.
        if (host!!.getHostContext() == null) {
            return
        }
        if (loginInfo.enabled && !NoticeConfig.noticeFlag) {
            EmulatorDetector.getInstance()
            val emulatorInfo = EmulatorDetector.collectEmulatorInfo()
            if (emulatorInfo != null) {
                // The message is empty rather than null, so the start screen's observer takes its
                // exit branch.
                dialogMessage.value = ""
                reportException("Emulator", RuntimeException("禁止模拟器运行:$emulatorInfo"))
                return
            }
        }
        TradingTime.setServerTime(loginInfo.utid, loginInfo.utidChecksum, loginInfo.phoneNum)
        CrashReporter(loginInfo.accountId).send()
        val currVersion = NoticeConfig.noticeTitle
        val registTime = loginInfo.registTime
        var needUpdate = false
        // Offer an update only for a real, different version that the user has not skipped before
        if (registTime != null) {
            if (registTime.trim().isNotEmpty()
                    && registTime.trim() != "null"
                    && registTime != currVersion) {
                val updateInfo = AppUpdater.loadUpdateInfo()
                if (updateInfo.data == null || updateInfo.data != registTime) {
                    needUpdate = true
                }
            }
        }
        val accountName = loginInfo.accountName
        // With registTime "2.1", currVersion "2.0" and no skipped version saved, needUpdate is
        // true, and with a non-empty accountName the host is asked to prompt; otherwise it simply
        // proceeds.
        if (needUpdate && accountName != null && accountName.isNotEmpty()) {
            host!!.onStartEvent(loginInfo)
        } else {
            host!!.refreshView()
        }
    }
}
