/*
 * Top-level wrappers that forward to UacManager; the JvmName lets Java call them as static methods
 * of UacReportKt.
 */
@file:JvmName("UacReportKt")

package cn.com.ralvilix.uac

import org.json.JSONObject

fun reportEvent(action:String, map:Map<String, Any?>?) {
    UacManager.reportEvent(action, map)
}
fun reportStringEvent(action:String, map:Map<String, String>?) {
    UacManager.reportEvent(action, map)
}
fun reportException(s: String?, e: Throwable?) {
    UacManager.reportException(s, e)
}
fun reportEventJson(action:String, obj: JSONObject?) {
    UacManager.reportEventJson(action, obj)
}
