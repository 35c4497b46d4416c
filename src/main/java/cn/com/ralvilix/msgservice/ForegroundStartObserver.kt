/*
 * Starts the message service each time an observed lifecycle reaches ON_START, using the context
 * held from construction.
 */
package cn.com.ralvilix.msgservice

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ForegroundStartObserver(private val context: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        MsgService.start(context)
    }

}
