/*
 * Routes activity and fragment lifecycle callbacks, clicks, WebView attachment and app events to a
 * replaceable UacDelegate. A reportMode of 0 stops most of this forwarding. Before each lifecycle
 * or event forward, flushParams pushes the device and account fields that changed since the last
 * push, using lastReported as the shared record of what the delegate has already seen.
 * onCollectResult stores the server config and enable flag, then calls onTipChanged, which
 * recomputes reportMode and hands it to the delegate.
 */
package cn.com.ralvilix.uac

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import androidx.fragment.app.Fragment
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.account.LoginStore
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.model.notice.PhoneInfo
import cn.com.ralvilix.model.notice.TipsListener
import cn.com.ralvilix.util.Logger
import com.talvirex.net.android.ErrorListener
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter

@SuppressLint("StaticFieldLeak")
object UacManager : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks,
    TipsListener, CollectInfoCallback.CollectResultListener, ErrorListener {
    /**
     * Values last handed to the delegate, per key; flushParams compares the current values against
     * these.
     */
    private val lastReported = ArrayMap<String, String?>()
    /**
     * Scratch map reused by every flush; the delegate receives this same instance, which the next
     * flush clears.
     */
    private val pendingParams = ArrayMap<String, String?>()
    @JvmField
    var reportMode = 1
    @JvmField
    var delegate: UacDelegate = LogTracker()

    @JvmField
    val serverKeyConfig = PrefKey.FieldKey(1, "UacServer")
    @JvmField
    val enableKeyConfig = PrefKey.FieldKey(1, "UacEnable")

    override fun onActivityResumed(activity: Activity) {
        if(reportMode == 0) return
        if(isActivityReportable(activity)) {
            flushParams()
            delegate.onResume(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if(reportMode == 0) return
        if(isActivityReportable(activity)) {
            flushParams()
            delegate.onPause(activity)
        }
    }

    /**
     * An activity is reported unless its class carries Authenticated with enabled false; a class
     * with no annotation is reportable.
     */
    private fun isActivityReportable(activity: Activity): Boolean {
        val clz = activity.javaClass
        val secured = clz.getAnnotation(Authenticated::class.java)
        return secured?.enabled ?: true
    }

    /**
     * Same rule for fragments, but read from the Secured annotation instead.
     */
    private fun isFragmentReportable(fragment: Fragment): Boolean {
        val clz = fragment.javaClass
        val secured = clz.getAnnotation(Secured::class.java)
        return secured?.enabled ?: true
    }

    override fun onFragmentResumed(fm: androidx.fragment.app.FragmentManager, fragment: Fragment) {
        if(reportMode == 0) return
        // Skips the lifecycle HolderFragment, matched by exact class name.
        if("androidx.lifecycle.HolderFragment" == fragment.javaClass.name) return
        // Only fragments with userVisibleHint true are reported on resume; the pause path below
        // has no such check.
        if(!fragment.userVisibleHint) return
        if(!isFragmentReportable(fragment)) return
        // Tags the root view with the fragment's canonical class name before the delegate runs;
        // nothing is tagged when the fragment has no view.
        fragment.view?.setTag(R.id.uac_fragment_classname, fragment.javaClass.canonicalName)
        flushParams()
        delegate.onFragmentResumed(fragment)
    }

    override fun onFragmentPaused(fm: androidx.fragment.app.FragmentManager, fragment: Fragment) {
        if(reportMode == 0) return
        if("androidx.lifecycle.HolderFragment" == fragment.javaClass.name) return
        if(!isFragmentReportable(fragment)) return

        flushParams()
        delegate.onFragmentPausedDelegate(fragment)
    }

    @JvmStatic
    fun reportEvent(action:String, map:Map<String, Any?>?) {
        if(reportMode == 0) return
        flushParams()
        delegate.sendEvent(action, map)
    }

    @JvmStatic
    fun reportEventJson(action:String, obj: JSONObject?) {
        if(reportMode == 0) return
        flushParams()
        delegate.sendEventJson(action, obj)
    }

    @JvmStatic
    fun reportException(s: String?, e: Throwable?) {
        val map = ArrayMap<String, String>()
        s?.let { map["msg"] = s }
        e?.let {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            it.printStackTrace(pw)
            map["exception"] = sw.toString()
        }
        delegate.sendEvent("AppException", map)
    }

    override fun onError(s: String?, e: Exception?) {
        reportException(s, e)
    }

    @JvmStatic
    fun onClick(view: View) {
        if(reportMode == 0) return
        delegate.onClick(view)
    }

    @JvmStatic
    fun reportWebView(webView: WebView) {
        if(reportMode == 0) return
        delegate.attachWebView(webView)
    }

    // Hands the device and account params that changed since the last push to the delegate
    @JvmStatic
    fun flushParams() {
        // A missing key reads as null, so on the first flush a null field is not sent but each
        // non-null one is. For example, if imei "A" was reported and is still "A", it is skipped,
        // and a new account number adds only custid.
        pendingParams.clear()
        if(lastReported["imei"] != PhoneInfo.imei) pendingParams["imei"] = PhoneInfo.imei
        if(lastReported["imsi"] != PhoneInfo.imsi) pendingParams["imsi"] = PhoneInfo.imsi
        if(lastReported["macAddr"] != PhoneInfo.macAddress) pendingParams["macAddr"] = PhoneInfo.macAddress
        if(lastReported["utid"] != UtidStore.getUtid()) pendingParams["utid"] = UtidStore.getUtid()
        if(lastReported["mdn"] != PhoneHolder.getPhoneNum()) pendingParams["mdn"] = PhoneHolder.getPhoneNum()
        val cbL = LoginStore.getLastAccount()?.accountNo
        if(lastReported["custid"] != cbL) pendingParams["custid"] = cbL

        if(pendingParams.isNotEmpty()) {
            // The cast selects the SimpleArrayMap overload of putAll. lastReported is updated
            // before the delegate call, so these values count as sent even if updateParams throws.
            lastReported.putAll(pendingParams as SimpleArrayMap<out String, out String?>)
            delegate.updateParams(pendingParams)
        }
    }

    // Stored server value has the form "1|server|param"
    override fun onCollectResult(uacAppKey: String, uacServer: String, param: String, enable: String) {
        // An empty server leaves the stored config and the delegate URL unchanged, but the enable
        // flag below is still applied.
        if(uacServer.isNotEmpty()) {
            PrefStore.putString(serverKeyConfig, "1|$uacServer|$param")
            // Reads back what was just written. The limit of 3 keeps any '|' inside param: server
            // "s" with param "a|b" gives ["1","s","a|b"].
            PrefStore.getString(serverKeyConfig)?.split('|', limit = 3)?.let { fg ->
                if(fg.size == 3 && fg[0]=="1") {
                    delegate.setServerUrl(fg[1])
                    delegate.setUacParam(fg[2])
                }
            }
        }
        PrefStore.putString(enableKeyConfig, enable)
        // onTipChanged writes the same enable value again when the mode changes.
        onTipChanged(enable)
    }

    override fun onTipChanged(enable: String) {
        val mode = enable.parseMode()
        // The log line and the extra write happen only when the mode actually changes.
        if(reportMode != mode) {
            reportMode = mode
            if(delegate.isReportEnabled()) {
                Logger.w("UAC", "Switch report policy to $enable")
            }
            PrefStore.putString(enableKeyConfig, enable)
        }
        // setMode runs on every call, even when the mode is unchanged.
        delegate.setMode(mode)
    }

    @JvmStatic
    fun String?.parseMode(): Int {
        return when(this) {
            "0" -> 0
            else -> 1
        }
    }

    /**
     * The remaining activity callbacks are empty; only resume and pause drive reporting.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
