/*
 * A frame that downloads a PDF over HTTP into the app cache and shows it in a PDFView child,
 * reporting the outcome through PdfViewerListener. loadUrl either shows a file already known or
 * starts a background DownloadTask. The task's result leads either to the PDF or to a retry prompt
 * whose click starts another download. saveState and restoreState carry the file path across
 * recreation, and a restored file that fails to open causes one fresh download from url.
 */
package cn.com.ralvilix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.HttpDownloader;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 这个视图做两件事情： 1.) 下载指定的PDF文件，2）显示下载的PDF。
 */
public class PdfDownloadViewer extends FrameLayout {
    private String url;

    /** 已下载的PDF文件 */
    private File pdfFile;

    /**
     * True after restoreState supplied a path; makes the PDFView error handler download again
     * instead of reporting failure.
     */
    private boolean pendingRestore;

    /** 负责下载的后台任务 */
    private DownloadTask downloadTask;

    private InteractivePageHost loadingDialog;

    private PdfViewerListener viewerListener;

    public PdfDownloadViewer(Context context) {
        super(context);
        initView(context);
    }

    public PdfDownloadViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity, or this cast throws during construction.
        loadingDialog = Interactives.forActivity((androidx.fragment.app.FragmentActivity) context);
    }

    public void setPdfViewerListener(PdfViewerListener pdfViewerListener) {
        viewerListener = pdfViewerListener;
    }

    public final void loadUrl(String pdfUrl) {
        url = pdfUrl;
        // A file from an earlier download or from restoreState is shown as is, without checking
        // that it came from pdfUrl.
        if (pdfFile != null) {
            showPdf();
        } else {
            startDownload();
        }
    }

    /**
     * Runs the download on the shared thread pool and shows a waiting message over this view.
     */
    private void startDownload() {
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingDialog.showNoDataText(PdfDownloadViewer.this, "正在下载数据，请稍等....");
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After cancel, onCancelled runs instead of onPostExecute, so no PDF is added to a
        // detached view.
        if (downloadTask != null) downloadTask.cancel(true);
    }

    @SuppressLint("StaticFieldLeak")
    final class DownloadTask extends AsyncTask<Void, Void, File> implements View.OnClickListener {
        private File downloadFile() {
            Context cx = getContext();
            try {
                // Every download writes to the same cache file, so a new download replaces the
                // previous PDF.
                File tempDestination = new File(cx.getCacheDir(), "temp.pdf");
                HttpDownloader hd = new HttpDownloader();
                OutputStream dest = new BufferedOutputStream(new FileOutputStream(tempDestination));
                hd.download(url, dest);
                return tempDestination;
            } catch (Exception e) {
                Log.w("pdfdown", "Download Error: " + url, e);
                return null;
            }
        }

        @Override protected File doInBackground(Void... ignored) {
            return downloadFile();
        }

        @Override protected void onCancelled(File result) {
            downloadTask = null;
            pdfFile = null;
        }

        @Override protected void onPostExecute(File file) {
            downloadTask = null;
            pdfFile = file;
            loadingDialog.hideRetry();
            if (file != null) {
                showPdf();
            } else {
                loadingDialog.showRetryWithTitle(PdfDownloadViewer.this, "下载失败", null, this);
                if (viewerListener != null) viewerListener.onLoadComplete(false);
            }
        }

        /**
         * Click handler of the retry prompt: clears the message and starts a new task.
         */
        @Override public void onClick(View ignored) {
            loadingDialog.hideNoData();
            startDownload();
        }
    }

    private void showPdf() {
        final PDFView pdfView = new PDFView(getContext());
        addView(pdfView);
        PDFView.Configurator cfg = pdfView.fromFile(pdfFile);
        cfg.enableSwipe(true);
        cfg.enableAntialiasing(true);
        cfg.scrollHandle(new DefaultScrollHandle(getContext()));
        cfg.onLoad(new com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener() {
            @Override public void loadComplete() {
                if (viewerListener != null) viewerListener.onLoadComplete(true);
            }
        });
        cfg.onError(new com.github.barteksc.pdfviewer.listener.OnErrorListener() {
            @Override public void onError() {
                // 恢复的文件无法打开时重新下载
                if (pendingRestore) {
                    pendingRestore = false;
                    startDownload();
                } else {
                    if (viewerListener != null) viewerListener.onLoadComplete(false);
                }
            }
        });
        cfg.load();
    }

    // 存储Pdf所在的文件以便于恢复状态
    public final void saveState(Bundle bundle) {
        if (pdfFile == null) return;
        // Nothing is saved before a file exists, so restoreState then finds no path and changes
        // nothing.
        bundle.putString("PDF_FILE", pdfFile.getAbsolutePath());
    }

    // 从savedstate中恢复pdf
    public final void restoreState(Bundle bundle) {
        String filename = bundle.getString("PDF_FILE");
        if (filename != null) {
            pdfFile = new File(filename);
            pendingRestore = true;
        }
    }

    public interface PdfViewerListener {
        void onLoadComplete(boolean success);
    }
}
