/*
 * Opens the screen for a push notice or the message center, choosing by the notice's content type.
 * Some types open an in-app page through tryOpenPage, others hand the URL to any app that can view
 * it, and the rest open MessageViewerActivity with the notice as the "Message" extra.
 * openMessageWithLink uses its own set of type codes and can ask the viewer to show only the link.
 */
package cn.com.ralvilix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.com.ralvilix.model.bulletin.PushNotice
import cn.com.ralvilix.navigation.tryOpenPage

object MessageRouter {

    @JvmStatic
    fun openMessageCenter(context: Context) {
        val intent = Intent(context, MessageCenterActivity::class.java)
        // CLEAR_TOP reuses an existing message center in the task and removes the activities above
        // it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    @JvmStatic
    fun openMessageCenterTab(context: Context) {
        val intent = Intent(context, MessageCenterActivity::class.java)
        val bundle = Bundle()
        // Tab position 3 travels in a nested bundle under "Arguments", not as a top-level extra.
        bundle.putInt("TAB_POS", 3)
        intent.putExtra("Arguments", bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    @JvmStatic
    fun openMessage(context: Context, message: PushNotice) {
        when (message.contentType) {
            "G" -> {
                // A blank or null URL opens nothing.
                if (!message.url.isNullOrBlank()) {
                    tryOpenPage(context, message.url)
                }
            }
            "B" -> {
                // Exceptions, such as there being no app able to view the URI, are swallowed, so
                // the notice simply fails to open.
                try {
                    if (message.url.isNullOrBlank()) return
                    val uri = Uri.parse(message.url)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // ignore
                }
            }
            else -> {
                val intent = Intent(context, MessageViewerActivity::class.java)
                intent.putExtra("Message", message)
                context.startActivity(intent)
            }
        }
    }

    @JvmStatic
    fun openMessageWithLink(context: Context, message: PushNotice) {
        when (message.contentType) {
            "TG" -> tryOpenPage(context, message.url)
            "TB" -> {
                try {
                    val uri = Uri.parse(message.url)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    context.startActivity(intent)
                } catch (_: Exception) {}
            }
            "TI", "X" -> {
                val intent = Intent(context, MessageViewerActivity::class.java)
                intent.putExtra("Message", message)
                // Same viewer, flagged to show only the link.
                intent.putExtra("ShowLinkOnly", true)
                context.startActivity(intent)
            }
            else -> {
                val intent = Intent(context, MessageViewerActivity::class.java)
                intent.putExtra("Message", message)
                context.startActivity(intent)
            }
        }
    }
}
