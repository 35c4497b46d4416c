/*
 * Wraps a view's click handling so that each accepted click is reported to UacManager and then
 * runs the action. Each listener object keeps its own time of the last accepted click.
 */
package cn.com.ralvilix.click

import android.os.SystemClock
import android.view.View
import cn.com.ralvilix.uac.UacManager

// Drops clicks that arrive within the interval after the last accepted one.
fun View.setSafeClickListener(action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0
        private val clickIntervalMillis = 500

        override fun onClick(v: View) {
            val currentTime = SystemClock.uptimeMillis()
            // The check is strictly greater than the interval. With lastClickTime 1000, a click at
            // 1500 is dropped and one at 1501 is accepted.
            if (currentTime - lastClickTime > clickIntervalMillis) {
                lastClickTime = currentTime
                UacManager.onClick(v)
                action()
            }
        }
    })
}
