package cn.com.ralvilix.util

import java.util.concurrent.Executors

/**
 * Runs tasks one after another on its own background thread, in the order they are handed in
 * (ImageViewUtil writes its file cache list through it, so a later list is never overwritten by
 * an earlier one).
 */
class TaskRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
