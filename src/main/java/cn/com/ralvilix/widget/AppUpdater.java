/*
 * Runs an in-app upgrade. checkUpdate starts a worker thread that posts message 0 to a Handler. On
 * that Handler's thread the code checks the storage permission, then (from Android O) the
 * unknown-sources install permission, then downloads the APK on another thread behind a progress
 * dialog and hands the file to the system installer. The host activity must forward its permission
 * and activity results to onRequestPermissionsResult and onActivityResult, because both permission
 * steps resume from there. Failures and dialog cancellation go through notifyResult, which picks
 * one of the three abstract callbacks, each given the constructor's tag.
 */
package cn.com.ralvilix.widget;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.util.IdGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AppUpdater {
    private FragmentActivity activity = null;
    /**
     * Selects the callback branch in notifyResult; the constructor sets it to false and no code in
     * this class assigns it again.
     */
    private boolean forceUpdate = false;
    private String downloadUrl = null;
    private String tag;
    private static final String[] WRITE_STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the unknown-sources settings screen; onActivityResult acts only when the
     * returned code equals it.
     */
    public static final int REQUEST_INSTALL = IdGenerator.getID();
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and these cases run there: 0 starts the permission chain, while 1 and 2 show an
     * error and report a failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //do download
                    checkStoragePermission(activity);
                    break;
                case 1:
                    Interactives.forActivity(activity).showError("获取服务器更新信息失败");
                    notifyResult(true);
                    break;
                case 2:
                    Interactives.forActivity(activity).showError("下载新版本失败");
                    notifyResult(true);
                    break;
            }
            return false;
        }
    });

    /**
     * Streams the file at downUrl into jl2.apk in the external storage root and reports bytes read
     * to the dialog. It returns null without any network call when external storage is not
     * mounted, and I/O errors propagate to the caller.
     */
    private static File downloadApk(String downUrl, ProgressDialog progressDialog) throws Exception {
        String sdCardState = Environment.getExternalStorageState();
        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(5000);
                // getContentLength returns -1 when the server sends no length, and then the bar
                // has no usable maximum.
                progressDialog.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory(), "jl2.apk");
                // FileOutputStream truncates any jl2.apk left by an earlier run instead of
                // appending to it.
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    byte[] buffer = new byte[1024];
                    int index = 0;
                    int length = 0;
                    while ((length = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                        // Running byte total: a 2500-byte file read as 1024, 1024 and 452 bytes
                        // moves the bar to 1024, 2048 and 2500.
                        index = index + length;
                        progressDialog.setProgress(index);
                    }
                } finally {
                    // Runs even when a read or write throws, so the exception reaches
                    // startDownload with the file and streams closed.
                    fos.close();
                    bis.close();
                    is.close();
                }
                return file;
            } finally {
                conn.disconnect();
            }
        } else {
            Log.e("Update", "no externalstorage");
        }
        return null;
    }

    public AppUpdater(FragmentActivity activity, String tag, String downloadUrl) {
        this.activity = activity;
        forceUpdate = false;
        this.tag = tag;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Persists only info.data under PrefKey.VERSION1; loadUpdateInfo reads the same key back into
     * a fresh UpdateInfo on each call.
     */
    public static void saveUpdateInfo(UpdateInfo info) {
        PrefStore.putString(PrefKey.VERSION1, info.data);
    }

    public static final class UpdateInfo {
        public String data = null;
    }

    public static UpdateInfo loadUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        info.data = PrefStore.getString(PrefKey.VERSION1);
        return info;
    }

    /**
     * Returns at once; the rest of the flow continues asynchronously through the handler.
     */
    public final void checkUpdate() {
        UpdateCheckTask task = new UpdateCheckTask();
        new Thread(task).start();
    }

    protected abstract void onForceUpdateCancelled(String tag);

    protected abstract void onUpdateFailed(String tag);

    protected abstract void onUpdateCancelled(String tag);

    /**
     * Must be called from the host activity's onActivityResult. Only RESULT_OK from the settings
     * screen starts the download; any other result ends the flow without a callback.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_INSTALL) {
            if (resultCode == Activity.RESULT_OK) {
                startDownload();
            }
        }
    }

    /**
     * Must be called from the host's onRequestPermissionsResult. Code 1 matches the storage
     * request in checkStoragePermission, and an empty grantResults array, as when the prompt is
     * interrupted, counts as a denial.
     */
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkInstallPermission();
                } else {
                    onUpdateFailed(tag);
                }
                break;
        }
    }

    private void checkInstallPermission() {
        // Before Android O there is no per-app install permission, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                requestUnknownSourcesPermission();
                return;
            }
        }
        startDownload();
    }

    /**
     * Shows a cancellable horizontal progress dialog and runs the download on a new thread;
     * cancelling the dialog reports through notifyResult(false).
     */
    private void startDownload() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);    //进度条，在下载的时候实时更新进度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载最新版本");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyResult(false);
            }
        });
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = downloadApk(downloadUrl, progressDialog);
                    // Waits three seconds after the download completes before starting the
                    // installer.
                    sleep(3000);
                    //安装文件
                    if (file != null) {
                        installApk(file);
                    } else {
                        // A null file means external storage was not mounted. The message is
                        // posted to the handler's thread, while the failure callback runs directly
                        // on this download thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Interactives.forActivity(activity).showError("没有sd卡,请插入sd卡后重试");
                            }
                        });
                        notifyResult(true);
                    }
                    progressDialog.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Log.e("upgrade", "err=" + e.toString());
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Opens the system screen where the user lets this app install packages; the answer comes back
     * through onActivityResult with REQUEST_INSTALL.
     */
    private void requestUnknownSourcesPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(intent, REQUEST_INSTALL);
    }

    /**
     * If write permission is missing, asks for it with request code 1 and waits for
     * onRequestPermissionsResult; otherwise it goes straight to the install-permission check.
     */
    private void checkStoragePermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, WRITE_STORAGE_PERMISSION, 1);
        } else {
            checkInstallPermission();
        }
    }

    /**
     * With forceUpdate false, true (an error) maps to onUpdateFailed and false (dialog cancelled)
     * maps to onUpdateCancelled; with forceUpdate true both map to onForceUpdateCancelled.
     */
    private void notifyResult(boolean failed) {
        if (forceUpdate) {
            onForceUpdateCancelled(tag);
        } else {
            if (failed) {
                onUpdateFailed(tag);
            } else {
                onUpdateCancelled(tag);
            }
        }
    }

    /**
     * Posts message 0 from a worker thread so the permission chain starts on the handler's thread;
     * message 1 is sent only if building or sending message 0 throws.
     */
    final class UpdateCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                AppUpdater.this.handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 1;
                AppUpdater.this.handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//加入标志
            Uri contentUri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getPackageName() + ".fileprovider",
                    file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Only this branch adds NEW_TASK; setFlags replaces flags, so the N+ branch carries
            // just the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
