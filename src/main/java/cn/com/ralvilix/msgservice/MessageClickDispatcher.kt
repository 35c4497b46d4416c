/*
 * Logs a click event for a tapped push notice, then routes the notice to the handler registered
 * for its board. A later register call for the same board replaces the earlier handler.
 */
package cn.com.ralvilix.msgservice

import android.content.Context
import cn.com.ralvilix.model.bulletin.PushNotice
import cn.com.ralvilix.uac.reportEvent

object MessageClickDispatcher {

    private val boardActions = mutableMapOf<String, (Context, PushNotice) -> Unit>()

    fun register(board: String, action: (Context, PushNotice) -> Unit) {
        boardActions[board] = action
    }

    fun dispatch(context: Context, message: PushNotice?) {
        if (message == null) {
            return
        }
        reportEvent("message_click", mapOf(
                "source" to "推送消息",
                "push_type" to message.board,
                "message_id" to message.id,
                "message_title" to message.title,
        ))
        // A board with no registered handler is logged but otherwise ignored.
        boardActions[message.board]?.invoke(context, message)
    }
}
