/*
 * Defines the calls UacManager forwards to its reporting backend. These cover lifecycle, click and
 * WebView hooks, mode and server setup, parameter updates and event sending.
 */
package cn.com.ralvilix.uac

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import org.json.JSONObject

interface UacDelegate {
    fun init(context: Context, param: String? = null)
    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
    fun onClick(view: View)

    fun setMode(mode: Int)
    fun setServerUrl(url:String)
    fun setUacParam(params:String)

    /**
     * UacManager passes only the keys whose values changed since its previous flush.
     */
    fun updateParams(params: Map<String, String?>)

    fun sendEvent(action: String, map: Map<String, Any?>?)
    fun sendEventMap(action: String, map: Map<String, Any?>)
    fun sendEventJson(action: String, obj: JSONObject?)

    fun attachWebView(webView: WebView)

    fun onFragmentResumed(fragment: Fragment)
    fun onFragmentPausedDelegate(fragment: Fragment)

    fun isReportEnabled():Boolean
}
