/*
 * Passes the tracker interface on to the Sensors Analytics SDK. init must run before any other
 * call, because it creates the SDK instance that the lateinit field holds and every other method
 * uses. It also turns on crash tracking, an install event with the download channel, and automatic
 * app start and end events. Screen views come from activity and fragment resumes, and custom
 * events pass through with null values dropped. Clicks become an $AppClick event built from the
 * view's path, id, screen, fragment and content.
 */
package cn.com.ralvilix.uac

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import cn.com.ralvilix.util.mapToJson
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.util.AopUtil
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONObject

/**
 * defaultServerUrl is used whenever init gets a null server; downloadChannel goes into the install
 * event.
 */
class SensorsTracker(private val defaultServerUrl : String, private val downloadChannel : String?) :
    UacDelegate {
    private var mode: Int = 0
    private lateinit var sdkApi: SensorsDataAPI
    private var serverUrl: String = defaultServerUrl
    // true switches the SDK to DEBUG_AND_TRACK mode
    private val enabled = false
    override fun isReportEnabled(): Boolean {
        return enabled
    }

    override fun setServerUrl(addr: String) {
        // Keeps the stored URL and the SDK in step; it needs init to have run first.
        serverUrl = addr
        sdkApi.setServerUrl(addr)
    }

    override fun setMode(m: Int) {
        // Modes 1 and 2 select policy 14; every other mode, including the initial 0, selects
        // policy 0.
        mode = m
        // flush network policy, given as the SDK's network-type bitmask
        if (mode == 1 || mode == 2) {
            sdkApi.setFlushNetworkPolicy(14)
        } else {
            sdkApi.setFlushNetworkPolicy(0)
        }
    }

    override fun setUacParam(param: String) {
        // Expects "interval,bulkSize", so "15000,100" sets a flush interval of 15000 and a bulk
        // size of 100. Any other number of parts is ignored. A part that is not an integer leaves
        // that setting unchanged, so "15000,x" sets only the interval.
        val p = param.split(',')
        if (p.size == 2) {
            p[0].toIntOrNull()?.let {
                sdkApi.flushInterval = it
            }
            p[1].toIntOrNull()?.let {
                sdkApi.flushBulkSize = it
            }
        }
    }

    override fun init(ctx: Context, server: String?) {
        // The URL is settled before the SDK instance is made, because the shared instance is
        // created with it.
        serverUrl = server ?: defaultServerUrl
        sdkApi = if (enabled) {
            SensorsDataAPI.sharedInstance(
                ctx, serverUrl,
                SensorsDataAPI.DebugMode.DEBUG_AND_TRACK
            )
        } else {
            SensorsDataAPI.sharedInstance(
                ctx, serverUrl,
                SensorsDataAPI.DebugMode.DEBUG_OFF
            )
        }

        sdkApi.trackAppCrash()
        // Android's JSONObject.put drops the key when the value is null, so a null channel sends
        // the install event with no properties.
        sdkApi.trackInstallation("AppInstall", JSONObject().put("DownloadChannel", downloadChannel))

        val eventTypeList = ArrayList<SensorsDataAPI.AutoTrackEventType>()
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START)
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END)
        sdkApi.enableAutoTrack(eventTypeList)
    }

    override fun updateParams(params: Map<String, String?>) {
        // Every param becomes a super property, so it is sent with every later event.
        sdkApi.registerSuperProperties(mapToJson(params))
        // Login state changes only when the key is present. A null or empty custid logs out, and
        // any other value logs in with it. Params without the key leave login as it was.
        if (params.containsKey("custid")) {
            val cid = params["custid"]
            if (cid.isNullOrEmpty()) {
                sdkApi.logout()
            } else {
                sdkApi.login(cid)
            }
        }
    }

    override fun onResume(activity: Activity) {
        sdkApi.trackViewScreen(activity)
    }

    /**
     * Pauses are not tracked; screen views are counted on resume only.
     */
    override fun onPause(activity: Activity) {
    }

    override fun onFragmentResumed(fragment: Fragment) {
        sdkApi.trackViewScreen(fragment)
    }

    override fun onFragmentPausedDelegate(fragment: Fragment) {
    }

    override fun sendEventMap(event: String, properties: Map<String, *>) {
        // Null values are dropped, and LinkedHashMap keeps the original key order, so {a=1,
        // b=null, c=2} sends {"a":1,"c":2}.
        val newProperties = LinkedHashMap<String, Any?>()
        for ((name, value) in properties) {
            if (value != null) {
                newProperties[name] = value
            }
        }
        // The event name is passed as the screen name of a view-screen event, not as a custom
        // event.
        sdkApi.trackViewScreen(event, mapToJson(newProperties))
    }

    override fun sendEvent(event: String, properties: Map<String, *>?) {
        // A null map stays null and is passed to track as null, unlike an empty map, which becomes
        // an empty JSON object.
        var jEvent: JSONObject? = null
        if (properties != null) {
            val newProperties = LinkedHashMap<String, Any?>()
            for ((name, value) in properties) {
                if (value != null) {
                    newProperties[name] = value
                }
            }
            jEvent = mapToJson(newProperties)
        }
        sdkApi.track(event, jEvent)
    }

    override fun sendEventJson(event: String, properties: JSONObject?) {
        sdkApi.track(event, properties)
    }

    override fun onClick(view: View) {
        val context = view.context
        // The activity can be null; the screen-name and title steps below are then skipped.
        val activity = AopUtil.getActivityFromContext(context, view)
        val properties = JSONObject()
        AopUtil.addViewPathProperties(activity, view, properties)
        val viewId = AopUtil.getViewId(view)
        if (!TextUtils.isEmpty(viewId)) {
            properties.put("\$element_id", viewId)
        }
        if (activity != null) {
            // 页面名称
            properties.put("\$screen_name", activity.javaClass.canonicalName)
            val activityTitle = SensorsDataUtils.getActivityTitle(activity)
            if (!TextUtils.isEmpty(activityTitle)) {
                properties.put("\$title", activityTitle)
            }
        }
        val fragmentName = findFragmentClassName(view)
        // The fragment name is appended as "screen|fragment". With no activity, the fragment name
        // is used alone.
        if (!TextUtils.isEmpty(fragmentName)) {
            // For example, an activity name plus a fragment name gives
            // "ui.MainActivity|ui.HomeFragment".
            val screenName = properties.optString("\$screen_name")
            if (!TextUtils.isEmpty(screenName)) {
                val sName = String.format(Locale.CHINA, "%s|%s", screenName, fragmentName)
                properties.put("\$screen_name", sName)
            } else {
                properties.put("\$screen_name", fragmentName)
            }
        }
        // 基础控件事件数据采集（元素内容获取）
        var elementContent: CharSequence? = null
        // The view's canonical class name is kept as the type when none of the branches below
        // match.
        var elementType: CharSequence? = view.javaClass.canonicalName
        // Order matters. CheckBox, RadioButton and ToggleButton are Button subclasses, and Button
        // and CheckedTextView are TextView subclasses, so the specific checks must come first.
        // ImageButton likewise comes before its parent ImageView.
        if (view is CheckBox) {
            elementType = "CheckBox"
            elementContent = view.text
        } else if (view is RadioButton) {
            elementType = "RadioButton"
            elementContent = view.text
        } else if (view is ToggleButton) {
            elementType = "ToggleButton"
            // The content is the label for the button's current state, for example textOn while
            // checked.
            elementContent = if (view.isChecked) view.textOn else view.textOff
        } else if (view is Button) {
            elementType = "Button"
            elementContent = view.text
        } else if (view is CheckedTextView) {
            elementType = "CheckedTextView"
            elementContent = view.text
        } else if (view is TextView) {
            elementType = "TextView"
            elementContent = view.text
        } else if (view is ImageButton) {
            elementType = "ImageButton"
            // Image views carry no text, so their tag's string form stands in as content.
            elementContent = view.tag?.toString()
        } else if (view is ImageView) {
            elementType = "ImageView"
            elementContent = view.tag?.toString()
        } else if (view is ViewGroup) {
            try {
                // The text gathered from the children has its last character cut off before use.
                val s = AopUtil.traverseView(StringBuilder(), view)
                if (!TextUtils.isEmpty(s)) {
                    elementContent = s.substring(0, s.length - 1)
                }
            } catch (e: Exception) {
                // A failed traversal only prints the stack trace; the click is still tracked,
                // without content.
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(elementContent)) {
            properties.put("\$element_content", elementContent.toString())
        }
        properties.put("\$element_type", elementType)
        // The SDK may add screen name and title properties from the fragment it finds for this
        // view.
        AopUtil.getFragmentFromView(view)?.let { AopUtil.getScreenNameAndTitleFromFragment(properties, it, activity) }
        // Properties the app attached to the view under the SDK's tag are merged into the event's
        // properties.
        val `object` = view.getTag(com.sensorsdata.analytics.android.sdk.R.id.sensors_analytics_tag_view_properties)
        if (`object` is JSONObject) {
            AopUtil.mergeJSONObject(`object`, properties)
        }
        // Unlike the other methods, this goes through the SDK's shared instance rather than the
        // sdkApi field.
        SensorsDataAPI.sharedInstance().track("\$AppClick", properties)
    }

    override fun attachWebView(webview: WebView) {
        // Registers the WebView with the SDK, passing false as the SDK's second option.
        sdkApi.showUpWebView(webview, false)
    }

    companion object {
        // Walks up the view tree to the nearest fragment class name tag
        private fun findFragmentClassName(view: View): String? {
            var parView = view
            while (true) {
                val `object` = parView.getTag(R.id.uac_fragment_classname)
                if (`object` is String) {
                    return `object`
                } else {
                    var p = parView.parent
                    if (p is ViewGroup) {
                        parView = p
                    } else {
                        return null
                    }
                }
            }
        }

    }
}
