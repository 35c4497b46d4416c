/*
 * Saves a base64 image sent from JavaScript into the shared MediaStore images collection and tells
 * the caller how it went. save decodes the "image" field into a Bitmap and answers errorCode -1 if
 * that fails. Otherwise insertImage stores it as a JPEG, and the caller gets 0 on success or -7
 * when nothing was stored. The stored Uri is not passed back.
 */
package cn.com.ralvilix.common

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import cn.com.ralvilix.util.pairsToJson
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 保存图片
 */
class SaveImageAction(
    private val context: Context, private val requestData: JSONObject, internal val completionHandler: CompletionHandler
) {

    fun save() {
        // Any Throwable, including an invalid base64 string or running out of memory while
        // decoding, ends in null and therefore errorCode -1.
        val bitmap = try {
            val imageBaseCode = requestData.optString("image")
            if (null != imageBaseCode) {
                val bytes = Base64.decode(imageBaseCode, 0)
                if (null != bytes) {
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } else null
            } else null
        } catch (t: Throwable) {
            Log.e("SaveImageAction", "图像解码错误", t)
            null
        }
        if (null == bitmap) {
            val resultData = pairsToJson(
                "errorCode" to -1, "errorMessage" to "图像解码错误"
            )
            completionHandler.complete(resultData.toString())
            return
        }
        val resolver = context.contentResolver
        // The title and description are stored empty.
        val url = insertImage(resolver, bitmap, "", "")
        val resultData = if (url == null) pairsToJson(
            "errorCode" to -7, "errorMessage" to "保存失败"
        )
        else pairsToJson(
            "errorCode" to 0
        )
        completionHandler.complete(resultData.toString())
    }

    /**
     * Inserts a MediaStore row first and then writes the pixels into it; the row is deleted when
     * source is null or when any step throws, so a failed save leaves no empty entry.
     */
    private fun insertImage(
        cr: ContentResolver, source: Bitmap?, title: String, description: String
    ): String? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        var url: Uri? = null
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (source != null) {
                val imageOut = cr.openOutputStream(url)
                try {
                    // JPEG quality 50 on the 0 to 100 scale.
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)
                } finally {
                    imageOut!!.close()
                }
            } else {
                Log.e("SaveImageAction", "Failed to create thumbnail, removing original")
                cr.delete(url, null, null)
                url = null
            }
        } catch (e: Exception) {
            Log.e("SaveImageAction", "Failed to insert image", e)
            if (url != null) {
                cr.delete(url, null, null)
                url = null
            }
        }
        return if (url != null) url.toString() else null
    }
}
