/*
 * Lets page JavaScript pick a gallery image and receive it as a base64 JPEG data URL. openPicker
 * checks write-storage permission on Android 6 and above, then startAlbum opens a GET_CONTENT
 * image chooser, and the choice comes back in onActivityResult. There uri2File turns the URI into
 * a local File: it tries the document-provider lookup first and falls back to getFile4Uri, which
 * can first swap a file URI for a media-store URI through geturi. Results and most failures go to
 * the JS event uexImageonPickerClosed, with an empty string when nothing usable was picked.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil;

import java.io.File;

public class EUExImage extends Plugin {

    public EUExImage(Context context, WebView view) {
        super(context, view);
    }

    /**
     * 开始选择图片
     *
     * @param json
     */
    @JavascriptInterface
    public void openPicker(String json) {
        checkPermission();
    }

    private void checkPermission() {
        // Below Android 6, storage permission is granted at install time, so the album opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // The album is not opened on this path. The user's answer goes to the Activity's
                // onRequestPermissionsResult with request code 1002, not to this method.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
                return;
            }
        }
        startAlbum();
    }


    public void onPermissionRequestFail() {
        // Reports a denial as an empty result on the same event that a failed pick uses, so the
        // page gets one close signal either way.
        callBackPluginJs("uexImageonPickerClosed", "");
    }


    public void startAlbum() {
        // The chooser opens only when external storage is mounted; otherwise a toast is shown and
        // nothing is sent to JS.
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 7 tags the pick, and the Intent that comes back is handled in
            // onActivityResult.
            startActivityForResult(intent, 7);
        } else {
            Toast.makeText(mContext, "请先加载SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 3,如果是4.4以上版本获取的是ContentProvider 提供的数据
     */
    private File getFile4UriKITKATUp(Uri uri) {
        // Works only for document-provider URIs: a document id such as "image:42" is split at the
        // colon, and "42" is matched against the media-store _ID to read the DATA path. A
        // non-document URI, an id without a colon or a null cursor throws, and uri2File then falls
        // back to getFile4Uri; if no row matches, the method returns null and no fallback runs.
        Cursor cursor = null;
        try {
            // Will return "image:x*"
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            cursor = mContext.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            String filePath = "";

            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            } else {
                return null;
            }
            return new File(filePath);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 2,如果是4.4以下版本获取的是真是路径
     *
     * @param uri
     * @param type
     */
    private File getFile4Uri(Uri uri, String type) {
        // A file URI with an image MIME type is first exchanged for its media-store content URI,
        // so the DATA query below runs against the media provider; any other URI is queried as
        // given.
        Uri contentUri = geturi(uri, type);
        // A null cursor, a missing data column, an empty cursor or a null path throws, caught
        // below so the method returns null.
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            //好像是android多媒体数据库的封装接口，具体的看Android文档
            try (Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null)) {
                //获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                return new File(path);
            }
        } catch (RuntimeException e) {

        }
        return null;
    }

    /**
     * 1,获取图片的绝对路径
     */
    private File uri2File(Uri uri, String type) {
        File file = null;
        // On 4.4 and above the document lookup runs first. Any exception from it switches to the
        // plain query, but a null result from it is returned as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本
            try {
                file = getFile4UriKITKATUp(uri);
                return file;
            } catch (Exception e) {
                file = getFile4Uri(uri, type);
            }

        } else {//4.4以下版本
            file = getFile4Uri(uri, type);
        }
        return file;
    }


    public Uri geturi(Uri uri, String type) {

        if (uri.getScheme().equals("file") && (type != null && type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = mContext.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(),
                        new String[]{path},
                        null);
                // Zero means no match. If several rows share the path, the loop keeps the _ID of
                // the last row.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                // set _id value
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }

        return uri;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent sends nothing to JS.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                Toast.makeText(mContext, "选择图像错误", Toast.LENGTH_SHORT).show();
                callBackPluginJs("uexImageonPickerClosed", "");
                return;
            }
            // data.getType() is passed on to geturi, so a file URI without an image MIME type is
            // queried without being converted.
            File file = uri2File(uri, data.getType());
            if (file == null) {
                Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
                callBackPluginJs("uexImageonPickerClosed", "");
                return;
            }
            // The stored path can point to a file that no longer exists; that case is reported to
            // the page as a failed pick.
            if (file.exists()) {
                // CameraUtil returns the scaled image bytes for the path, given the arguments 800,
                // 600 and 70. Only non-null bytes are sent; a null result ends here with no toast
                // and no callback.
                byte[] bytes = CameraUtil.resizePictureForBuf(file.getAbsolutePath(), 800.0f, 600.0f, 70);
                if (bytes != null) {
                    callBackPluginJs("uexImageonPickerClosed", "data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP));
                }
            } else {
                Toast.makeText(mContext, "图片不存在", Toast.LENGTH_SHORT).show();
                callBackPluginJs("uexImageonPickerClosed", "");
            }

        }
    }

}
