/*
 * An observer that ignores every value it is given.
 */
package cn.com.ralvilix.hq.hs.section

import androidx.lifecycle.Observer

internal object NoopObserver : Observer<Any?> {
    override fun onChanged(data: Any?) {
        // Do nothing
    }
}
