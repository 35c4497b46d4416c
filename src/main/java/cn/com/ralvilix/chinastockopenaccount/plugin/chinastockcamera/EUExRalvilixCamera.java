/*
 * Lets page script open a capture screen for front or rear photos and returns the result through
 * script callbacks. Each entry point stores the camera side in isFront, and sometimes a type tag,
 * and then checks the camera permission. openCamera reads those fields later, so they always
 * describe the most recent request. Front and rear launches use request codes 1 and 2, and
 * onActivityResult maps these back to callback names. The callback passes either the image string
 * that the capture activity leaves in a static field, or "false".
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExRalvilixCamera extends Plugin {

    private boolean isFront;
    private String type;

    public EUExRalvilixCamera(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void startFrontCamera() {
        this.isFront = true;
        checkPermission();
    }

    @JavascriptInterface
    public void startBehindCamera() {
        this.isFront = false;
        checkPermission();
    }

    /**
     * type is forwarded as the "type" extra. There, "positive" or "nagetive" picks a frame
     * outline, and any other value picks the bank card frame.
     */
    @JavascriptInterface
    public void startBehindCamera(String type, String number) {
        this.isFront = false;
        this.type = type;
        checkPermission();
    }

    @JavascriptInterface
    public void startCameraForBankCard() {
        this.isFront = false;
        // "bankcard" matches neither "positive" nor "nagetive", so the capture screen falls
        // through to the bank card frame.
        this.type = "bankcard";
        checkPermission();
    }

    private void checkPermission() {
        // Below API 23 there are no runtime permissions, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and its result goes to the Activity's permission
                // callback, not here. That code must call openCamera or onPermissionRequestFail.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                openCamera();
            }

        } else {
            openCamera();
        }
    }

    public void onPermissionRequestFail() {
        // The failure goes to the same callback name a success would use, chosen by the side of
        // the last request.
        callBackPluginJs(isFront ? "uexRalvilixCameracbStartFrontCamera" : "uexRalvilixCameracbStartBehindCamera", "false");
    }

    public void openCamera() {
        if (this.isFront) {
            Intent intent = new Intent(mContext, RalvilixCameraPlusActivity.class);
            // cameraType 1 is front and 0 is rear; the activity passes the value straight to
            // CameraView.setFacing.
            intent.putExtra("cameraType", 1);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(mContext, RalvilixCameraPlusActivity.class);
            intent.putExtra("cameraType", 0);
            intent.putExtra("type", this.type);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String callbackName;
        // Request codes 1 and 2 match those used in openCamera. Result codes other than OK and
        // CANCELED send no callback.
        if (requestCode == 1) {
            callbackName = "uexRalvilixCameracbStartFrontCamera";
            switch (resultCode) {
                case Activity.RESULT_OK:
                    callBackPluginJs(callbackName, RalvilixCameraPlusActivity.encodeStr);
                    break;
                case Activity.RESULT_CANCELED:
                    callBackPluginJs(callbackName, "false");
                    break;
            }
        } else if (requestCode == 2) {
            callbackName = "uexRalvilixCameracbStartBehindCamera";
            switch (resultCode) {
                case Activity.RESULT_OK:
                    callBackPluginJs(callbackName, RalvilixCameraPlusActivity.encodeStr);
                    break;
                case Activity.RESULT_CANCELED:
                    callBackPluginJs(callbackName, "false");
                    break;
            }
        }
        // The static image string is cleared after each result, so a later request cannot see an
        // old image.
        RalvilixCameraPlusActivity.encodeStr = null;
    }
}
