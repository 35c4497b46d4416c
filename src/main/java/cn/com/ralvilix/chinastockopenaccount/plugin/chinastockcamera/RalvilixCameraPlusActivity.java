/*
 * Runs a capture screen: live preview, one shot, then confirm or retake. The shutter hides itself
 * and takes a picture. The picture callback stops the preview, keeps the bytes and shows the
 * confirm/cancel layout. Confirm shows a non-cancelable progress dialog and posts resizing to a
 * background thread. That work stores a base64 JPEG data URL in static encodeStr and messages
 * resultHandler, which sets the result and finishes. The image leaves through the static field,
 * not the result Intent, so the launcher must read it and clear it.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.view.PhotoFrameView;
import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil;

import com.google.android.cameraview.CameraView;

public class RalvilixCameraPlusActivity extends Activity {
    private Handler backgroundHandler;
    /**
     * 1 means front; any other value takes the rear path. It comes from the "cameraType" extra,
     * which defaults to 0.
     */
    int cameraType;
    private CameraView cameraView;
    /**
     * Static so the launching plugin can read it after this Activity finishes. It holds a data
     * URL, or null.
     */
    public static String encodeStr;
    byte[] pictureData;
    private Dialog processingDialog;
    private ImageButton takePictureButton;
    private RelativeLayout operatorLayout;
    /**
     * Message 1 means success and any other code means failure. Both paths dismiss the dialog and
     * finish, so the screen closes either way.
     */
    Handler resultHandler = new Handler() {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (processingDialog != null) {
                processingDialog.dismiss();
            }
            if (msg.what == 1) {
                setResult(RESULT_OK);
            } else {
                Toast.makeText(getApplicationContext(), "处理图片失败", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            if (v.getId() == R.id.take_picture) {
                if (cameraView != null) {
                    // The shutter stays hidden until a retake or onResume shows it again.
                    v.setVisibility(View.INVISIBLE);
                    cameraView.takePicture();
                }
            } else if (v.getId() == R.id.ralvilix_ok) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(RalvilixCameraPlusActivity.this);
                processingDialog = builder.setTitle("正在处理图片，请稍后...").setCancelable(false).create();
                processingDialog.show();
                if (backgroundHandler == null) {
                    // The background thread is created on the first confirm and reused after that;
                    // onDestroy quits its looper.
                    HandlerThread mBackgroundThread = new HandlerThread("background");
                    mBackgroundThread.start();
                    backgroundHandler = new Handler(mBackgroundThread.getLooper());
                }

                final Runnable myRunnable = new Runnable() {
                    public final void run() {
                        try {
                            byte[] resizeBuffer = null;
                            // Front and rear captures use different CameraUtil calls and argument
                            // sets.
                            if (cameraType == 1) {//front
                                resizeBuffer = CameraUtil.resizePicture(pictureData, 500, 500, 70);
                            } else {
                                resizeBuffer = CameraUtil.resizePictureRotation(pictureData, 600, 800, 70, 270);
                            }
                            // The full-size capture is released once the resized copy exists.
                            pictureData = null;
                            // Flag 2 is Base64.NO_WRAP, so the data URL has no line breaks.
                            encodeStr = "data:image/jpg;base64," + Base64.encodeToString(resizeBuffer, 2);
                            resultHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            // Any exception during resizing or encoding is reported as failure
                            // code 0.
                            resultHandler.sendEmptyMessage(0);
                        }
                    }
                };
                backgroundHandler.post(myRunnable);
            } else if (v.getId() == R.id.ralvilix_cancel) {
                // Retake discards the capture, hides the confirm layout, shows the shutter and
                // restarts the preview.
                RalvilixCameraPlusActivity.this.pictureData = null;
                RalvilixCameraPlusActivity.this.operatorLayout.setVisibility(View.INVISIBLE);
                RalvilixCameraPlusActivity.this.takePictureButton.setVisibility(View.VISIBLE);
                RalvilixCameraPlusActivity.this.cameraView.start();
            }
        }
    };
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        public final void onCameraOpened(CameraView cameraView) {
        }

        public final void onCameraClosed(CameraView cameraView) {
        }

        public final void onPictureTaken(CameraView cameraView, byte[] data) {
            RalvilixCameraPlusActivity.this.operatorLayout.setVisibility(View.VISIBLE);
            // The preview is stopped so the confirm step works on the captured frame; a retake or
            // onResume starts it again.
            RalvilixCameraPlusActivity.this.cameraView.stop();
            RalvilixCameraPlusActivity.this.pictureData = data;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uex_ralvilix_camera_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraType = getIntent().getIntExtra("cameraType", 0);
        this.takePictureButton = (ImageButton) this.findViewById(R.id.take_picture);
        final ImageButton ok = (ImageButton) this.findViewById(R.id.ralvilix_ok);
        final ImageButton cancel = (ImageButton) this.findViewById(R.id.ralvilix_cancel);
        final PhotoFrameView photoFrameView = (PhotoFrameView) this.findViewById(R.id.pfv);
        this.cameraView = (CameraView) this.findViewById(R.id.ralvilix_camera);


        if (cameraType == 1) {//front
            photoFrameView.setVisibility(View.GONE);
            takePictureButton.setImageResource(R.drawable.ralvilix_camera_camera);
            ok.setImageResource(R.drawable.ralvilix_camera_ok);
        } else {
            final String type = getIntent().getStringExtra("type");
            // "positive" gives FRONT, "nagetive" gives BEHIND, and anything else, including a
            // missing extra, gives BANKCARD.
            photoFrameView.setOritype("positive".equals(type) ? PhotoFrameView.Orientation.FRONT : "nagetive".equals(type) ? PhotoFrameView.Orientation.BEHIND : PhotoFrameView.Orientation.BANKCARD);
        }
        // This relies on cameraType 1 and 0 matching CameraView's front and back facing values.
        cameraView.setFacing(cameraType);
        if (this.cameraView != null) {
            cameraView.addCallback(this.cameraCallback);
        }
        if (this.takePictureButton != null) {
            this.takePictureButton.setOnClickListener(this.clickListener);
        }
        if (ok != null) {
            ok.setOnClickListener(this.clickListener);
        }
        if (cancel != null) {
            cancel.setOnClickListener(this.clickListener);
        }
        operatorLayout = (RelativeLayout) this.findViewById(R.id.rl_opeartor);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Every resume restarts the preview and resets the buttons to the capture state.
            // Exceptions are only logged, so the screen stays open.
            this.cameraView.start();
            this.operatorLayout.setVisibility(View.INVISIBLE);
            this.takePictureButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause so it is released whenever the Activity is
        // not in front.
        this.cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (backgroundHandler != null) {
            // Looper.quit drops messages that have not run yet, so resizing work still pending at
            // this point never reports.
            backgroundHandler.getLooper().quit();
            backgroundHandler = null;
        }
        super.onDestroy();
    }
}
