/*
 * Runs a QR scanning screen that checks camera permission on each resume, shows the camera preview
 * and passes each frame's luminance data to a QrDecoder. Permission results are stored in flags by
 * onRequestPermissionsResult and acted on in the next onResume, which either opens a settings
 * prompt, asks the host for action 2, or starts the preview. The photo button checks storage
 * permission where needed before asking the host activity for action 2. Confirming a settings
 * prompt opens the app's system details page. The host activity must implement CaptureCallback.
 */
package cn.com.ralvilix.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.zxing.LuminanceSource;

public final class CaptureFragment extends Fragment
        implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, CameraPreview.DecodeListener {
    private InteractivePageHost dialogHelper = Interactives.forFragment(this);
    private CameraPreview previewView;
    private CaptureCallback mainFunctionListener;
    private BeepManager cameraSession;
    private QrDecoder resultHandler;
    private View torchButton, photoButton;
    private boolean torchOn;
    private String appName;
    /**
     * Set when storage permission is granted; the next onResume clears it and asks the host for
     * action 2 instead of starting the preview.
     */
    private boolean pendingGalleryOpen;
    /**
     * Set when a permission was denied and the system offers no rationale; onResume clears each
     * one once it has shown the matching settings prompt.
     */
    private boolean cameraPermissionDenied, storagePermissionDenied;
    /**
     * Uptime in milliseconds at the last resume that started the preview; onDecoded measures the
     * scan timeout from it.
     */
    private long startTime;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        PackageManager pkgMgr = context.getPackageManager();
        appName = pkgMgr.getApplicationLabel(context.getApplicationInfo()).toString();
        try {
            // Fails unless the host implements CaptureCallback; the rethrown exception names the
            // context in its message.
            mainFunctionListener = (CaptureCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MainFunctionListener");
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraSession = new BeepManager(getActivity());
        // The decoder is given the host callback and the BeepManager, so it must be created after
        // onAttach has set mainFunctionListener.
        resultHandler = new QrDecoder(mainFunctionListener, cameraSession);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.capture_fragment, container, false);
        previewView = rootView.findViewById(R.id.preview_view);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new ButtonClickListener(mainFunctionListener, 0));
        torchButton = rootView.findViewById(R.id.torch);
        torchButton.setOnClickListener(this);
        photoButton = rootView.findViewById(R.id.photo);
        // Only the photo button is throttled; torch taps reach onClick directly.
        photoButton.setOnClickListener(new ThrottledClickListener(this));
        previewView.setDecodeListener(this);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning here skips the preview start, so the camera is not opened while the gallery
        // action runs.
        if (pendingGalleryOpen) {
            pendingGalleryOpen = false;
            mainFunctionListener.onActionSelected(2);

            return;
        }

        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        // Without camera permission, either prompt toward settings after a permanent denial or
        // request it with code 0; both paths return, so the preview stays hidden.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (cameraPermissionDenied) {
                cameraPermissionDenied = false;
                String confirmContent = getString(R.string.qrCameraSettingPrompt, appName);
                dialogHelper.showConfirmDialog(null, confirmContent, "去设置", null, 0);
            } else {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions, 0);
            }

            return;
        }

        // The storage settings prompt uses request code 1 and does not stop the preview, which
        // still starts below.
        if (storagePermissionDenied) {
            storagePermissionDenied = false;
            final String confirmContent = getString(R.string.qrReadExternalStorageSettingPrompt, appName);
            dialogHelper.showConfirmDialog(null, confirmContent, "去设置", null, 1);
        }

        previewView.setVisibility(View.VISIBLE);
        // The timeout clock restarts on every resume, so time spent paused does not count.
        startTime = SystemClock.uptimeMillis();
        cameraSession.updatePreferences();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hiding the preview and closing the session here pairs with the visibility and
        // preferences set again in onResume.
        previewView.setVisibility(View.GONE);
        cameraSession.close();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for code 1 sets a flag; a camera grant needs no step here because the next
        // onResume checks the permission again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    pendingGalleryOpen = true;
            }

            return;
        }

        if (requestCode == 0) {   // camera permission denied
            // If a rationale can still be shown, the host gets action code 0; otherwise the flag
            // makes the next resume offer the settings prompt.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.CAMERA);
            if (showRationale) {
                mainFunctionListener.onActionSelected(0);
            } else {            // user checked 'never ask again'
                cameraPermissionDenied = true;
            }
        } else if (requestCode == 1) { // external storage permission denied
            // Storage permission is only requested from KitKat up, so only there is a denial
            // recorded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                storagePermissionDenied = !showRationale;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == torchButton) {
            // The torch state is kept here and toggled; nothing resets it on pause.
            torchOn = !torchOn;
            previewView.setTorch(torchOn);
        } else if (v == photoButton) {
            // Below KitKat no runtime check is made and action 2 is requested at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int permissionWanted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionWanted != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 1);
                    return;
                }
            }

            mainFunctionListener.onActionSelected(2);
        }
    }

    @Override
    public final boolean onDecoded(LuminanceSource result) {
        // A true result means the decoder handled the frame, so no timeout check is needed.
        if (resultHandler.decode(result)) {
            return true;
        } else {
            long currTime = SystemClock.uptimeMillis();
            long elapsedTime = currTime - startTime;
            // Example: started at 5000 ms, a failed frame at 15001 gives 10001, which shows the
            // timeout message and returns true; at exactly 15000 it still returns false.
            if (elapsedTime > 10000L) {
                String title = getString(R.string.qr_scan_timeout_title);
                String msg = getString(R.string.qr_scan_timeout_prompt);
                mainFunctionListener.showMessage(title, msg);

                return true;
            }

            return false;
        }
    }

    @Override
    public final void onCameraFailed() {
        String confirmContent = getString(R.string.qrCheckCameraSettingPrompt, appName);
        dialogHelper.showConfirmDialog(null, confirmContent, "去设置", null, 0);
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Guards against a detached fragment; both request codes open the same settings page.
        if (getActivity() != null && isAdded()) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName())));
        }
    }

    @Override
    public final void onCancel(int requestCode) {
        // Only cancelling a camera prompt (code 0) reports action 0; cancelling the storage prompt
        // leaves the scanner running.
        if (requestCode == 0)  // user clicked cancel button
            mainFunctionListener.onActionSelected(0);
    }
}
