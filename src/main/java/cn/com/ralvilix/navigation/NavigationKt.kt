/*
 * Provides top-level helpers that start screens or URLs from a Context. The JvmName makes Java
 * callers reach them as NavigationKt.
 */
@file:JvmName("NavigationKt")

package cn.com.ralvilix.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.com.ralvilix.OnLineServiceActivity
import cn.com.ralvilix.setting.PushSettingActivity
import cn.com.ralvilix.uac.reportException

/**
 * The target defaults to the receiver itself.
 */
fun Context.openOnlineService(context: Context = this) {
    context.startActivity(
        Intent(
            context,
            OnLineServiceActivity::class.java
        )
    )
}

fun openUrl(context: Context, url : String?) {
    // Any string starting with "http", including "https", opens through the ACTION_VIEW intent.
    // Null and other schemes do nothing.
    if (url?.startsWith("http") == true) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }
}

fun tryOpenPage(context: Context, url: String?): Boolean {
    // A null URL throws into this method's own catch block. So both null input and any failure in
    // `navigate` are reported and return false.
    return try {
        if (url == null) {
            throw IllegalArgumentException("URL is Null")
        }
        UrlNavigator.navigate(context, url)
        true
    } catch (e: Exception) {
        reportException("gotoPage: $url", e)
        false
    }
}

fun openPushSettings(context: Context) {
    context.startActivity(
        Intent(
            context,
            PushSettingActivity::class.java
        )
    )
}
