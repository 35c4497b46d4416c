/*
 * Turns URL-safe Base64 text into UTF-8 plaintext with AES/CBC/PKCS5Padding, using the key picked
 * by the first decoded byte.
 */
package cn.com.ralvilix.util

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesStringDecoder {
    private val keys = arrayOf("AES_KEY_HEX_PLACEHOLDER")

    // Input layout after Base64 decoding: [key index][16-byte IV][AES/CBC ciphertext].
    fun decrypt(content: String): String {
        val data = Base64.decode(content, Base64.URL_SAFE)

        // data[0] is a signed Byte, so only indexes 0 to 127 can select a key.
        val keyIndex = data[0]
        // Decoded input shorter than 17 bytes makes copyOfRange throw.
        val iv = data.copyOfRange(1, 17)
        val cipherText = data.copyOfRange(17, data.size)

        val keyhex = keys[keyIndex.toInt()]
        val secretKey: ByteArray = ByteArray(keyhex.length / 2)

        var i = 0
        while (i < keyhex.length) {
            // Each pair of hex digits becomes one byte; for example, "3a" gives 3 shl 4 plus 10,
            // which is 58.
            secretKey[i / 2] = ((Character.digit(keyhex[i], 16) shl 4) + Character.digit(keyhex[i + 1], 16)).toByte()
            i += 2
        }

        val secretKeySpec = SecretKeySpec(secretKey, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(iv))
        // A wrong key or corrupted data makes doFinal throw instead of returning text.
        val textClear = cipher.doFinal(cipherText)
        return String(textClear, Charset.forName("UTF-8"))
    }

}
