/*
 * Keeps the push id, cached after the first read from PrefStore, and an in-memory push state whose
 * changes are sent to registered listeners.
 */
package cn.com.ralvilix.msgservice

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.db.PrefKey

object PushStateManager {

    private val pushIdKey = PrefKey.FieldKey(1, "PushId")

    private var cachedPushId: String? = null

    @JvmStatic val pushId: String?
        get() {
            // A null stored value stays uncached, so each read tries PrefStore again until an id
            // is set.
            if (cachedPushId == null) {
                cachedPushId = PrefStore.getString(pushIdKey)
            }
            return cachedPushId
        }

    @JvmStatic fun setPushId(pushId: String?) {
        cachedPushId = pushId
        PrefStore.putString(pushIdKey, pushId)
    }

    private var pushState = 0

    @JvmStatic val curPushState: Int
        get() = pushState

    @JvmStatic fun setPushState(state: Int) {
        if (pushState != state) {
            pushState = state
            // Loops over a copy, so a listener may add or remove listeners during its callback;
            // setting the same state again notifies nobody.
            listeners.toList().forEach {
                it.onPushStateChanged(state)
            }
        }
    }

    fun interface PushStateListener {
        fun onPushStateChanged(state: Int)
    }

    private val listeners = mutableListOf<PushStateListener>()

    @JvmStatic fun addListener(listener: PushStateListener): Int {
        listeners.add(listener)
        // Returns the current state, so the caller can sync without waiting for the next change.
        return pushState
    }

    @JvmStatic fun removeListener(listener: PushStateListener) {
        listeners.remove(listener)
    }

    /**
     * 判断 应用通知 权限是否打开
     */
    @JvmStatic fun areNotificationsEnabled2(contxt: Context): Boolean {
        val notification: NotificationManagerCompat = NotificationManagerCompat.from(contxt)
        return notification.areNotificationsEnabled()
    }
}
