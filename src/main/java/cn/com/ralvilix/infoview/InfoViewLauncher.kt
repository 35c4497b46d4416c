/*
 * Routes a TitleTextLink by its type: "B" goes to openUrl, "G" to tryOpenPage, and every other
 * accepted type to TitleTextLinkActivity with the link parcelled into the Intent. The result is
 * false for a null or rejected link, tryOpenPage's own result for "G", and true otherwise.
 * InfoViewLauncher gives Java callers static aliases for the same routine.
 */
package cn.com.ralvilix.infoview

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.navigation.openUrl
import cn.com.ralvilix.navigation.tryOpenPage

fun Context.gotoTTLActivity(link: TitleTextLink?): Boolean {
    if (link == null || !link.isValidType()) return false
    if (link.type == "B") openUrl(this, link.link)
    else if (link.type == "G") return tryOpenPage(this, link.link)
    else {
        val intent = Intent(this, TitleTextLinkActivity::class.java)
        intent.putExtra("TitleTextLink", link)
        // jumpParam is always sent as null here, so the activity's "I" branch receives no jump
        // parameter from this path.
        intent.putExtra("jumpParam", null as String?)
        startActivity(intent)
    }
    return true
}

/**
 * The names the screens call gotoTTLActivity by; each opens the link the same way.
 */
object InfoViewLauncher {
    @JvmStatic
    fun launch(context: Context, link: TitleTextLink?): Boolean = context.gotoTTLActivity(link)

    @JvmStatic
    fun open(context: Context, link: TitleTextLink?): Boolean = context.gotoTTLActivity(link)

    @JvmStatic
    fun openLink(context: Context, link: TitleTextLink?): Boolean = context.gotoTTLActivity(link)

    @JvmStatic
    fun startInfoView(context: Context, link: TitleTextLink?): Boolean = context.gotoTTLActivity(link)

    @JvmStatic
    fun gotoTTLActivity(context: Context, link: TitleTextLink?): Boolean = context.gotoTTLActivity(link)
}
