/*
 * Downloads one image over HTTP on a background thread and decodes it into a BitmapDrawable tied
 * to the context's resources. onPostExecute then hands the result to the callback on the main
 * thread. Every failure path yields null. The URL is fixed at construction, and the execute
 * arguments are ignored.
 */
package cn.com.ralvilix.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloadTask extends AsyncTask<String, String, BitmapDrawable> {

    private final Context mContext;
    private final String imageUrl;
    private final BitmapCallback callback;

    public BitmapDownloadTask(
            Context context,
            String url,
            BitmapCallback callback) {
        mContext = context;
        imageUrl = url;
        this.callback = callback;
    }

    @Override
    protected final BitmapDrawable doInBackground(String... ignore) {
        return downloadBitmap();
    }

    @Override
    protected final void onPostExecute(BitmapDrawable result) {
        if (callback != null) {
            callback.onBitmapReady(result);
        }
    }

    private BitmapDrawable downloadBitmap() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Redirects are followed, which HttpURLConnection does only within the same protocol.
            connection.setInstanceFollowRedirects(true);
            connection.connect();

            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Thrown only to be caught below, logged, and turned into a null result.
                throw new IOException("HTTP response message is not 200 OK.");
            }

            InputStream input = connection.getInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Marks the bitmap as 160 dpi, so the resource-aware BitmapDrawable scales its size to
            // the screen; a 100-pixel-wide image reports 300 on a 480 dpi screen.
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            Bitmap b = BitmapFactory.decodeStream(input, null, options);
            // decodeStream returns null for data it cannot decode.
            if (b == null) {
                return null;
            }

            return new BitmapDrawable(mContext.getResources(), b);
        }catch(Exception e){
            Log.w("Image download error: ", e);
        }finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if(connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    public interface BitmapCallback {
        void onBitmapReady(BitmapDrawable drawable);
    }
}
