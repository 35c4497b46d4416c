package cn.com.ralvilix.model.bulletin

/**
 * Clears all stored messages.
 */
internal object ClearStorageTask : Runnable {
    /**
     * Does nothing if no load has created storage yet.
     */
    override fun run() {
        MessageManager.storage?.clearAll()
    }
}
