package cn.com.ralvilix.chinastockopenaccount.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * Scales camera and gallery pictures down to a bounding box and encodes them as JPEG.
 */
public final class CameraUtil {

    public static byte[] resizePicture(byte[] data, int maxWidth, int maxHeight, int quality) {
        return resizePictureRotation(data, maxWidth, maxHeight, quality, 0);
    }

    /**
     * Turns the picture by the given degrees first, then fits it into maxWidth x maxHeight.
     */
    public static byte[] resizePictureRotation(byte[] data, int maxWidth, int maxHeight, int quality, int degrees) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return compress(bitmap, maxWidth, maxHeight, quality);
    }

    /**
     * Null when the file is no picture.
     */
    public static byte[] resizePictureForBuf(String path, float maxWidth, float maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : compress(bitmap, (int) maxWidth, (int) maxHeight, quality);
    }

    private static byte[] compress(Bitmap bitmap, int maxWidth, int maxHeight, int quality) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
