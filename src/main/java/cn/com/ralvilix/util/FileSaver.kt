package cn.com.ralvilix.util

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Runs blocks one at a time in the background; while one runs, only the latest enqueued block is kept.
class FileSaver {
    @Volatile
    var runningBlock: (() -> Unit)? = null

    @Volatile
    private var pendingBlock: (() -> Unit)? = null

    @Synchronized
    fun enqueue(block: () -> Unit) {
        // Replaces any block not yet started, so only the latest waits.
        pendingBlock = block
        if (runningBlock==null) runPending()
    }

    @Synchronized
    fun runPending() {
        pendingBlock?.let {
            runningBlock = it
            pendingBlock = null
            GlobalScope.launch {
                it.invoke()
                synchronized(this@FileSaver) {
                    runningBlock = null
                    // Picks up a block enqueued while this one ran.
                    runPending()
                }
            }
        }
    }
}
