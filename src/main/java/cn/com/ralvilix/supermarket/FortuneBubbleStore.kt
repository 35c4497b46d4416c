/*
 * Records in the "Supermarket" preferences that the fortune bubble was clicked, storing 1 under a
 * key that is the Base64 (no-wrap) UTF-8 encoding of a fixed name.
 */
package cn.com.ralvilix.supermarket

import android.util.Base64

import cn.com.ralvilix.db.PrefStore

import java.nio.charset.Charset

object FortuneBubbleStore {
    private val logger = PrefStore.getPreferences("Supermarket")

    private val utf8Charset = Charset.forName("UTF-8")
    private val bubbleKey = Base64.encodeToString("FortuneManageBubbleClicked".toByteArray(utf8Charset),
        Base64.NO_WRAP)

    @JvmStatic
    fun markBubbleClicked() {
        logger.putInt(bubbleKey, 1)
    }
}
