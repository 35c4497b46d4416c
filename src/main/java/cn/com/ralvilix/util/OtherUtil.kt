package cn.com.ralvilix.util

import java.security.MessageDigest

object OtherUtil {
    /** MD5 of the UTF-8 bytes of text, in lower-case hex (the name of an image's cache file). */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
