/*
 * Shows the total size of the app cache directory as the value of a settings row. update() resets
 * the row to a placeholder text and starts a CacheSizeTask on the shared thread pool. The task
 * sums file sizes in the background, and its formatted result is passed to setValue in
 * onPostExecute, which AsyncTask runs on the main thread.
 */
package cn.com.ralvilix.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.text.DecimalFormat;

public final class CacheSizeItem extends ValueItemViewHolder {
    /**
     * Cleared when a calculation starts and set once its result has been shown.
     */
    boolean cacheCalculated = false;
    Context mContext;

    public CacheSizeItem(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    @Override
    public final void update() {
        super.update();
        setArrowVisible(false);
        cacheCalculated = false;
        setValue("正在计算...");
        // Each update starts a fresh task, so rebinding the row recomputes the size;
        // THREAD_POOL_EXECUTOR lets several such tasks run at once.
        new CacheSizeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    final class CacheSizeTask extends AsyncTask {
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            cacheCalculated = true;
            setValue((String) result);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Context context = mContext;
            long fileSize = 0;
            File cacheFile = context.getCacheDir();
            // Only files directly inside the cache directory count; subdirectories and their
            // contents are skipped by the isFile check.
            if (cacheFile.exists() && cacheFile.isDirectory()) {
                File[] childFiles = cacheFile.listFiles();
                if (childFiles != null && childFiles.length != 0) {
                    for (File child : childFiles) {
                        if (child.isFile())
                            fileSize += child.length();
                    }
                }
            }
            DecimalFormat df = new DecimalFormat("#.00");
            String fileSizeString;
            // Picks the largest unit the size reaches; e.g. 2048 bytes is 2048/1024 = 2, formatted
            // with "#.00" as "2.00KB", while an empty cache shows "0MB".
            if (fileSize == 0) {
                fileSizeString = "0MB";
            } else if (fileSize < 1024) {
                fileSizeString = df.format((double) fileSize) + "B";
            } else if (fileSize < 1048576) {
                fileSizeString = df.format((double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                fileSizeString = df.format((double) fileSize / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
            }
            return fileSizeString;
        }
    }
}
