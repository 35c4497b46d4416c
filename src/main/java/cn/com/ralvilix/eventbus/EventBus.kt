/*
 * Keeps a process-wide map from string id to handler list. register appends, so registering the
 * same action twice makes it run twice. dispatch runs every handler for the id in registration
 * order with a null Bundle, and an unknown id does nothing.
 */
package cn.com.ralvilix.eventbus

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap

object EventBus {
    private val handlers = ArrayMap<String, MutableList<(Context, Bundle?) -> Unit>>()

    fun register(id: String, action: (Context, Bundle?) -> Unit) {
        var list = handlers.get(id)
        // The first registration for an id creates its list; later ones append to it.
        if (list == null) {
            list = mutableListOf()
            handlers.put(id, list)
        }
        list.add(action)
    }

    fun dispatch(context: Context, id: String) {
        handlers.get(id)?.forEach {
            it.invoke(context, null)
        }
    }
}
