/*
 * Lets JavaScript pick an image: openImagePicker starts a system content picker from the fragment,
 * and the result arrives in the fragment under request code 24. The fragment then turns the
 * returned Uri into a File through uri2File, which first tries a document-id lookup in MediaStore
 * and then falls back to querying the Uri's data column. Both lookups use the resolver captured at
 * construction, and any failure ends as a null File.
 */
package cn.com.ralvilix.common

import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler
import java.io.File

/**
 * 选择照片
 */
class PickImageAction(
    private val fragment: Fragment, private val requestData: JSONObject, internal val completionHandler: CompletionHandler
) {

    private val contentResolver: ContentResolver

    init {
        // The fragment must be attached when this is built; otherwise context!! throws here.
        contentResolver = fragment.context!!.contentResolver!!
    }

    fun openImagePicker() {
        // When storage is not mounted the method returns silently and no reply reaches the
        // completion handler.
        if (Environment.getExternalStorageState() !=
            Environment.MEDIA_MOUNTED
        ) {
            return
        }
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        fragment.startActivityForResult(intent, 24)
    }

    /**
     * Converts a Uri to File.
     *
     * @param uri
     * the Uri to be converted
     * @return converted file, or null if fail to convert
     */
    internal fun uri2File(uri: Uri, mimeType: String?): File? {
        // Every exception from the first lookup is swallowed so the fallback still runs; an
        // exception in the fallback yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // api >= 19 support obtain imagePath via Uri
            try {
                return getFile4UriKITKATUp(uri)
            } catch (ignored: Exception) {
            }

        }
        // api < 19 or fail to obtain imagePath via Uri
        try {
            return getFile4Uri(uri, mimeType)
        } catch (ignored: Exception) {
            return null
        }
    }

    /**
     * Works only for document Uris; getDocumentId throws for others, and uri2File catches that.
     */
    private fun getFile4UriKITKATUp(uri: Uri): File? {
        val proj = arrayOf<String?>(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            val wholeID = DocumentsContract.getDocumentId(uri)
            // A document id such as "image:42" gives "42", the MediaStore row id; an id without
            // ':' throws on index 1.
            val id = wholeID.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            val column = proj[0]
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media._ID + "=?", arrayOf<String?>(id), null
            )
            val columnIdx = cursor!!.getColumnIndex(column)
            if (cursor!!.moveToFirst()) {
                // Only the first matching row is used; no row means null.
                return File(cursor!!.getString(columnIdx))
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Get image file for a Uri.
     *
     * @param uri
     * the Uri
     * @param mimeType
     * the Mime type
     * @return a file, or null if Uri is invalid
     */
    private fun getFile4Uri(uri: Uri, mimeType: String?): File {
        var uri = uri
        var uri2Copy: Uri? = null
        // With a file Uri, a null mimeType makes !! throw, and uri2File turns that into null.
        if (uri.getScheme() == "file" && mimeType!!.contains("image/")) {
            val encodedPath = uri.getEncodedPath()
            if (encodedPath != null) {
                // obtain a uri pointed to a copy in MediaStore
                val cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf<String?>(MediaStore.Images.ImageColumns._ID),
                    MediaStore.Images.ImageColumns.DATA + "=?",
                    arrayOf<String?>(Uri.decode(encodedPath)),
                    null
                )!!
                cursor.moveToFirst()
                var id = 0
                // When several rows share the path, the id of the last row wins; 0 remains when
                // nothing matched.
                while (!cursor.isAfterLast()) {
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.moveToNext()
                }
                cursor.close()

                if (id != 0) {
                    uri2Copy = Uri.parse("content://media/external/images/media/" + id)
                    if (uri2Copy != null) { // to pick from MediaStore
                        uri = uri2Copy
                    }
                }
            }
        }

        var path: String? = null
        try {
            val proj = arrayOf<String?>(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(uri, proj, null, null, null)!!
            cursor.use {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                path = cursor.getString(column_index)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return File(path!!)
    }
}
