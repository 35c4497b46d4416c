package cn.com.ralvilix.model.bulletin

/**
 * Orders messages by their date string, newest first.
 */
internal object MessageDateComparator : Comparator<PushNotice> {
    /**
     * A null date counts as an empty string, so such messages sort last. The order comes from
     * plain string comparison.
     */
    override fun compare(a: PushNotice, b: PushNotice): Int {
        val aDate = a.date ?: ""
        val bDate = b.date ?: ""
        return -aDate.compareTo(bDate)
    }
}
