// Part of the AnyChat SDK stand-in: the local camera helper (AnyChatCoreSDK.mCameraHelper). No
// video session is ever established here, so it only counts the device's cameras and keeps the
// choice; it captures nothing.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

@SuppressWarnings("deprecation")
public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private Context context;
    private int cameraIndex;

    public void SetContext(Context context) {
        this.context = context;
    }

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    public void SelectVideoCapture(int index) {
        cameraIndex = index;
    }

    public void setCameraDisplayOrientation() {
        // nothing is captured, so there is no preview to turn
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
