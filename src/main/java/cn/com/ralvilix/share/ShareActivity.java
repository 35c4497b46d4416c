/*
 * Hosts the share sheet: a bottom-anchored, screen-wide window that shows ShareSelectFragment with
 * the "params" bundle from the launching intent. A channel tap arrives in onShare, which builds a
 * WeChat or QQ ShareChannel, keeps it in the channel field, and finishes the activity when share
 * reports true. The kept channel and params let onRequestPermissionsResult retry the same share
 * once request code 0 is granted. A denial with no rationale to show sets pendingSettingsPrompt,
 * which onResume turns into a confirm dialog; confirming it opens this app's system settings page.
 */
package cn.com.ralvilix.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.share.channel.QQChannel;
import cn.com.ralvilix.share.channel.ShareChannel;
import cn.com.ralvilix.share.channel.WeChatChannel;

public class ShareActivity extends BaseActivity
        implements ConfirmDialogFragment.ConfirmCallback, ShareSelectFragment.ShareListener {
    private Bundle shareParams;
    private boolean pendingSettingsPrompt;
    private ShareChannel channel;
    private InteractivePageHost dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        // Pins the window to the bottom edge, full width and only as tall as its content, so the
        // activity looks like a sheet over the caller.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        dialog = Interactives.forActivity(this);
        // Null when the intent has no "params" extra; ShareChannel.share then returns false, so
        // onShare leaves the sheet open.
        shareParams = getIntent().getBundleExtra("params");

        Fragment fragment = new ShareSelectFragment();
        fragment.setArguments(shareParams);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the dialog is shown so the prompt appears once per denial, not on every
        // later resume.
        if (pendingSettingsPrompt) {
            pendingSettingsPrompt = false;
            PackageManager pm = getPackageManager();
            ApplicationInfo info = getApplicationInfo();
            String appName = pm.getApplicationLabel(info).toString();

            // The message is formatted with the app's visible label; confirming leads to onConfirm
            // below.
            dialog.showConfirmDialog(null, getString(R.string.qrExternalWritePrompt, appName),
                    "去设置", null, 0);
        }
    }

    @Override
    public final void onConfirm(int requestId) {
        // Opens this package's system details page, where the user can grant the denied permission
        // by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public final void onCancel(int requestId) {
    }

    /**
     * Finishes first, then reports error type 1 through ShareHelper2, which drops its callback
     * after this one report.
     */
    @Override
    public final void onCancel() {
        finish();
        ShareHelper2.notifyError(1, "用户取消");
    }

    @Override
    public final void onShare(String channel) {
        ShareChannel shareChannel = null;
        switch (channel) {
            case "WXSession":
            case "WXTimeline":
                shareChannel = new WeChatChannel(this, channel);
                break;
            case "QQ":
            case "QZONE":
                shareChannel = new QQChannel(this, channel);
                break;
        }

        if (shareChannel != null) {
            this.channel = shareChannel;
            // The activity finishes only on true; a false result, such as missing params or a
            // holder id with no cached bitmap, keeps the sheet open.
            if (shareChannel.share(shareParams)) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only request code 0 is acted on, and only the first grant result decides which branch
        // runs.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    if (shareParams != null && channel != null
                            && channel.share(shareParams)) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            switch (requestCode) {
                case 0: {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The rationale check is false once the user has chosen not to be asked
                        // again, so the settings prompt is deferred to onResume, which runs after
                        // the permission dialog closes.
                        pendingSettingsPrompt = !ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
