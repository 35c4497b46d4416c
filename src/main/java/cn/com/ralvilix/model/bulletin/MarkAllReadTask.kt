package cn.com.ralvilix.model.bulletin

/**
 * Marks all stored messages as read.
 */
internal object MarkAllReadTask : Runnable {
    /**
     * Does nothing if no load has created storage yet.
     */
    override fun run() {
        MessageManager.storage?.markAllRead()
    }
}
