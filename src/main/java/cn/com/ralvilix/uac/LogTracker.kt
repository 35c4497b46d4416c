/*
 * A UacDelegate that reports nothing to a server. Each call only writes one line under the "UAC"
 * log tag. Event properties are formatted as ", key=value" pairs after the event name. The setters
 * store their value and log it, and isReportEnabled always returns true.
 */
package cn.com.ralvilix.uac

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.util.Logger
import org.json.JSONObject

class LogTracker : UacDelegate {
    private var mode: Int = 0
    private val report_enable: Boolean = true
    /**
     * The same "Log" default is applied by init when no server is given.
     */
    private var serverAddr: String = "Log"
    private var serverParam:String = ""
    override fun isReportEnabled(): Boolean {
        return report_enable;
    }

    override fun setServerUrl(addr: String) {
        serverAddr=addr
        Logger.i("UAC","set server addr "+addr)
    }

    override fun setMode(m: Int) {
        mode = m
        Logger.i("UAC","set server mode "+m)
    }

    override fun setUacParam(param: String) {
        serverParam = param
        Logger.i("UAC","set server param "+param)
    }

    override fun init(ctx: Context, server: String?) {
        setServerUrl(server ?: "Log")
        Logger.i("UAC","Init server = "+server)
    }

    override fun updateParams(params: Map<String, String?>) {
        // For example, {a=1, b=null} logs "registerSuperProperties , a=1, b=null"; each pair
        // carries its own leading comma.
        var allParams = "registerSuperProperties "
        for ((k, v) in params) {
            allParams += ", $k=$v"
        }
        Logger.i("UAC",allParams)
    }

    override fun onResume(activity: Activity) {
        Logger.i("UAC","${activity.javaClass.simpleName} onResume.")
    }

    override fun onPause(activity: Activity) {
        Logger.i("UAC","${activity.javaClass.simpleName} onPause.")
    }

    override fun onFragmentResumed(fragment: Fragment) {
        Logger.i("UAC","${fragment.javaClass.simpleName} onResume.")
    }

    override fun onFragmentPausedDelegate(fragment: Fragment) {
        Logger.i("UAC","${fragment.javaClass.simpleName} onPause.")
    }

    override fun sendEventMap(event: String, properties: Map<String, *>) {
        // Page events are prefixed "WebPage:" and actions "Action:", which tells them apart in the
        // log.
        var allParams = ""
        for ((k, v) in properties) {
            allParams += ", $k=$v"
        }
        Logger.i("UAC","WebPage:$event$allParams")
    }

    override fun sendEvent(event: String, properties: Map<String, *>?) {
        // With a map, each pair is appended after the event name, so "buy" with {code=1} logs
        // "Action:buy, code=1".
        var allParams: String? = null
        if (properties != null) {
            allParams = ""
            for ((k, v) in properties) {
                allParams += ", $k=$v"
            }
        }
        Logger.i("UAC","Action:$event$allParams")
    }

    override fun sendEventJson(event: String, properties: JSONObject?) {
        // The JSON text follows the event name with no separator between them.
        var allParams: String? = properties?.toString()
        Logger.i("UAC","Action:$event$allParams")
    }

    override fun onClick(v: View) {
        Logger.i("UAC","${v.javaClass.simpleName} onClick")
    }

    override fun attachWebView(webview: WebView) {
        // Nothing to attach: this tracker only logs
    }

}
