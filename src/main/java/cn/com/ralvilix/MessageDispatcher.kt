/*
 * Holds two replaceable handler slots for push notices and forwards each dispatch call to the
 * matching slot. A setter replaces the previous handler and null clears it. Dispatching while a
 * slot is empty does nothing, so a handler must be set before a notice arrives for that notice to
 * be seen.
 */
package cn.com.ralvilix

import android.content.Context
import cn.com.ralvilix.model.bulletin.PushNotice

object MessageDispatcher {

    private var primaryHandler: ((Context, PushNotice) -> Unit)? = null
    private var secondaryHandler: ((Context, PushNotice) -> Unit)? = null

    @JvmStatic
    fun setPrimaryHandler(handler: ((Context, PushNotice) -> Unit)?) {
        primaryHandler = handler
    }

    @JvmStatic
    fun setSecondaryHandler(handler: ((Context, PushNotice) -> Unit)?) {
        secondaryHandler = handler
    }

    @JvmStatic
    fun dispatchPrimary(context: Context, message: PushNotice) {
        primaryHandler?.invoke(context, message)
    }

    @JvmStatic
    fun dispatchSecondary(context: Context, message: PushNotice) {
        secondaryHandler?.invoke(context, message)
    }
}
