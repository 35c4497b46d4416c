/*
 * Binds message board codes to click actions and installs the primary and secondary handlers on
 * MessageDispatcher. Meant to be called once to wire up message handling.
 */
package cn.com.ralvilix.msgcenter

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.MessageCenterActivity
import cn.com.ralvilix.MessageDispatcher
import cn.com.ralvilix.MessageRouter
import cn.com.ralvilix.model.bulletin.PushNotice
import cn.com.ralvilix.msgservice.MessageClickDispatcher

object MessageRegistry {
    /**
     * 注册各类消息的点击处理方法
     */
    fun registerHandlers() {
        // Opens MessageCenterActivity with the message id under "MessageId". A null message still
        // opens it, with a null id.
        val messageCenterAction: (Context, PushNotice?) -> Unit = { ctx, message ->
            val intent = Intent(ctx, MessageCenterActivity::class.java)
            intent.putExtra("MessageId", message?.id)
            ctx.startActivity(intent)
        }

        // Does nothing for a null message; otherwise opens it through MessageRouter.
        val pushOnlyAction: (Context, PushNotice?) -> Unit = { ctx, message ->
            if (message != null) {
                MessageRouter.openMessage(ctx, message)
            }
        }

        MessageClickDispatcher.register("pjygg", messageCenterAction)
        MessageClickDispatcher.register("pzxhd", messageCenterAction)
        MessageClickDispatcher.register("pxtgg", messageCenterAction)
        MessageClickDispatcher.register("pushonly", pushOnlyAction)

        // Method references to MessageRouter; what triggers each handler is decided by
        // MessageDispatcher.
        MessageDispatcher.setSecondaryHandler(MessageRouter::openMessageWithLink)
        MessageDispatcher.setPrimaryHandler(MessageRouter::openMessage)
    }
}
