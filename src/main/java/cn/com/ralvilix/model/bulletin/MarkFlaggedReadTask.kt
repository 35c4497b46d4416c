package cn.com.ralvilix.model.bulletin

/**
 * Marks all stored messages with the gift flag as read.
 */
internal object MarkFlaggedReadTask : Runnable {
    /**
     * Does nothing if no load has created storage yet.
     */
    override fun run() {
        MessageManager.storage?.markGiftRead()
    }
}
