/*
 * Shows the back camera's preview on a SurfaceView, draws a scanner viewfinder over it (dimmed
 * mask, frame, corners and an animated laser line), and passes the part of each preview frame
 * under the viewfinder to a DecodeListener. surfaceCreated opens the camera and reads its
 * supported sizes, then requests layout; onMeasure picks the closest preview size and maps the
 * on-screen framing square into preview-pixel coordinates; surfaceChanged applies that size and
 * starts the preview with a one-shot frame callback. onPreviewFrame crops the frame and asks for
 * another only while the listener reports it is not done. surfaceDestroyed releases the camera and
 * ends the laser animation.
 */
package cn.com.ralvilix.qr;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.ralvilix.util.ThemeUtils;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.List;

public class CameraPreview extends SurfaceView implements ValueAnimator.AnimatorUpdateListener, Camera.PreviewCallback,
        SurfaceHolder.Callback{

    /**
     * onDecoded returns true once decoding is finished, which stops further frame requests;
     * onCameraFailed is called when opening the camera throws.
     */
    public interface DecodeListener {
        boolean onDecoded(LuminanceSource result);
        void onCameraFailed();
    }

    private final Rect framingRect = new Rect();
    private Camera mCamera;
    private int displayOrientation;
    private Camera.Size previewSize;
    private List<Camera.Size> supportedPreviewSizes;
    /**
     * Viewfinder crop in preview-frame pixels, i.e. the unrotated camera image, computed in
     * onMeasure and used by onPreviewFrame; the crop is square, so one width serves both sides.
     */
    private int frameTopInPreview, frameLeftInPreview, frameWidthInPreview;
    /**
     * Side of the on-screen viewfinder square in view pixels; it stays 0 until onMeasure has a
     * preview size, and onDraw draws nothing while it is 0.
     */
    private int framingRectSize;
    private SurfaceHolder surfaceHolder;
    private final int maskColor, frameColor, cornerColor,
            laserShadowColor, laserColor;
    private final Paint maskPaint, framePaint;
    /**
     * Latest animated value, multiplied by framingRectSize in onDraw to place the laser line
     * inside the frame.
     */
    private float laserPosition;
    private ValueAnimator laserAnimator;

    private DecodeListener decodeListener;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        frameColor = resources.getColor(R.color.viewfinder_rect);
        cornerColor = resources.getColor(R.color.viewfinder_corner);
        laserShadowColor = resources.getColor(R.color.viewfinder_laser_shadow);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        laserAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(
                getContext(), R.animator.scanner_laser_animator);
        // Each animation tick goes to onAnimationUpdate, which stores the value and redraws.
        laserAnimator.addUpdateListener(this);
    }

    public void setDecodeListener(DecodeListener listener) {
        decodeListener = listener;
    }

    /**
     * Does nothing before the camera is open. Turning on prefers torch mode and falls back to
     * flash-on; any exception from the camera is logged and swallowed.
     */
    public void setTorch(boolean on) {
        if(mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Check if camera flash exists
            if (flashModes != null) {
                // Turn on the flash
                if (on) {
                    if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                }
                else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            Log.d("CameraPreview", "Error set camera torch: ", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without camera permission the camera is never opened, so mCamera and
        // supportedPreviewSizes stay null and onMeasure keeps the plain resolved size.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Camera camera = null;
            int numberOfCameras = Camera.getNumberOfCameras();
            // Search for the back facing camera
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The context must be an Activity; a failed cast is a RuntimeException and
                    // ends up in the catch below.
                    int rotation = ((Activity)getContext()).getWindowManager().getDefaultDisplay()
                            .getRotation();
                    int degree = 0;
                    switch (rotation) {
                        case Surface.ROTATION_90:
                            degree = 90;
                            break;
                        case Surface.ROTATION_180:
                            degree = 180;
                            break;
                        case Surface.ROTATION_270:
                            degree = 270;
                            break;
                    }
                    // Example: sensor orientation 90 at display rotation 0 gives 90, and at
                    // rotation 270 gives (90 - 270 + 360) % 360 = 180; adding 360 keeps the result
                    // non-negative.
                    int result = (info.orientation - degree + 360) % 360;
                    displayOrientation = result;
                    camera = Camera.open(i);
                    break;
                }
            }
            mCamera = camera;
            supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            Log.d("CameraPreview", "Unexpected error initializing camera", e);
            mCamera = null;
            // decodeListener has to be set before the surface is created for this failure report
            // to reach it.
            decodeListener.onCameraFailed();
            return;
        }
        // requestLayout reruns onMeasure now that supportedPreviewSizes is known;
        // setWillNotDraw(false) is needed because SurfaceView skips onDraw by default.
        requestLayout();
        setWillNotDraw(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // mCamera is nulled after release so setTorch and onPreviewFrame stop using it.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        laserAnimator.end();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        if (mCamera != null && previewSize != null){
            // Runs only after onMeasure has chosen previewSize; a surface change before that
            // starts nothing.
            try {
                mCamera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
                // this is not an error
            }

            // set preview size and make any resize, rotate or
            // reformatting changes here
            // start preview with new settings
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                // If the device rejects the size or continuous-picture focus, setParameters throws
                // and the catch leaves the preview unstarted.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
                mCamera.setDisplayOrientation(displayOrientation);
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
                // A one-shot callback delivers a single frame to onPreviewFrame, which requests
                // the next one itself.
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e){
                Log.d("CameraPreview", "Error starting camera preview: ", e);
            }
            // Started at most once; it only restarts after surfaceDestroyed has ended it.
            if(!laserAnimator.isStarted()) {
                laserAnimator.start();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Trick: have the view be a maximum as the camera frame aspect ratio without distortion
        // then, align vertical center, crop horizontal or vertical margin
        if(supportedPreviewSizes != null) {
            int width0, height0;
            // At 90 or 270 degrees the camera frame is rotated, so the view's sides are swapped
            // before comparing them with camera sizes.
            if(displayOrientation == 90 || displayOrientation == 270) {
                // camera frame rotated, width height switched
                width0 = height;
                height0 = width;
            } else {
                width0 = width;
                height0 = height;
            }
            Camera.Size bestSize = null;
            float min = Float.MAX_VALUE;
            for(Camera.Size size : supportedPreviewSizes) {
                // Score is the sum of relative width and height differences, e.g. target
                // 1920x1080: 1280x720 scores about 0.33 + 0.33 = 0.67 and 1920x1080 scores 0; the
                // lowest wins and ties keep the earlier size.
                float ratio = Math.abs(size.width * 1.f / width0 - 1) + Math.abs(size.height * 1.f / height0 - 1);
                if(ratio < min) {
                    bestSize = size;
                    min = ratio;
                }
            }
            previewSize = bestSize;
        }
        // Without a preview size the view takes the resolved size and framingRectSize is not set.
        if(previewSize == null) {
            setMeasuredDimension(width, height);
            return;
        }
        // The viewfinder side is two thirds of the shorter side, e.g. 1080x1800 gives 720.
        if(height >= width) {
            framingRectSize = (int) (width * 2.f / 3);
        } else {
            framingRectSize = (int) (height * 2.f / 3);
        }
        // ratio0 is the view's height over width; ratio1 below is the same for the preview as
        // displayed.
        float ratio0 = height * 1.f / width;
        // preview size as displayed, after rotation
        int previewWidth, previewHeight;
        if(displayOrientation == 90 || displayOrientation == 270) {
            previewWidth = previewSize.height;
            previewHeight = previewSize.width;
        } else {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        }
        float ratio1 = previewHeight * 1.f / previewWidth;
        int left, top, viewWidth, viewHeight;
        float ratio;
        float inpreviewRatio;
        // Preview relatively taller than the view: the width is kept and the height grows to width
        // * ratio1, e.g. width 1080 with a displayed 1080x1920 preview gives viewHeight 1920,
        // which can exceed the parent height.
        if(ratio1 > ratio0) {
            // crop horizontal, align center
            left = (width - framingRectSize) / 2;
            // Centered in the parent height minus bottom padding, not in the enlarged viewHeight;
            // e.g. height 1800, no padding and side 720 give top 540.
            top = (height - getPaddingBottom() - framingRectSize) / 2;
            // ratio and inpreviewRatio are the same scale, preview pixels per view pixel.
            ratio = previewWidth * 1.f / width;
            inpreviewRatio = previewWidth * 1.f / width;
            viewWidth = width;
            viewHeight = (int) (width * ratio1);
        } else {
            // crop vertical, align center
            top = (height - getPaddingBottom() - framingRectSize) / 2;
            // Otherwise the height is kept and the width grows to height / ratio1, and left
            // centers the square in that wider width.
            left = ((int) (height / ratio1) - framingRectSize) / 2;
            viewHeight = height;
            viewWidth = (int) (height / ratio1);
            ratio = previewHeight * 1.f / height;
            inpreviewRatio = previewHeight * 1.f / height;
        }
        // framing rect size in preview frame pixels
        frameWidthInPreview = (int) (inpreviewRatio * framingRectSize);
        // Maps the view's top offset into the unrotated frame: at 90 the view's vertical axis runs
        // along the frame's x axis, so the scaled top becomes the left; at 180 and 270 it is
        // measured from the far edge as viewHeight - top - framingRectSize. The other axis is
        // centered.
        switch (displayOrientation) {
            case 0:
                frameTopInPreview = (int) (ratio * top);
                frameLeftInPreview = (previewSize.width - frameWidthInPreview) / 2;
                break;
            case 90:
                // landscape
                // top rotate to right
                frameLeftInPreview = (int) (ratio * top);
                frameTopInPreview = (previewSize.height - frameWidthInPreview) / 2;
                break;
            case 180:
                // upside-down
                frameTopInPreview = (int) (ratio * (viewHeight - top - framingRectSize));
                frameLeftInPreview = (previewSize.width - frameWidthInPreview) / 2;
                break;
            case 270:
                // landscape
                // top rotate to left
                frameLeftInPreview = (int) (ratio * (viewHeight - top - framingRectSize));
                frameTopInPreview = (previewSize.height - frameWidthInPreview) / 2;
                break;
        }
        // The measured size keeps the preview's aspect ratio and may be larger than the parent
        // allows.
        setMeasuredDimension(viewWidth, viewHeight);
        framingRect.set(left, top, left + framingRectSize, top + framingRectSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(framingRectSize == 0) {
            return;
        }

        Rect frame = framingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        maskPaint.setColor(maskColor);
        // Four dimmed bands sit above, left of, right of and below the frame; the +1 offsets leave
        // the frame's right and bottom edge pixels undimmed.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        float frameStrokeWidth = ThemeUtils.dpToPx(getContext(), 2.f);
        float cornerStrokeWidth = ThemeUtils.dpToPx(getContext(), 8.f);
        float laserStrokeWidth = ThemeUtils.dpToPx(getContext(), 32.f);

        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameStrokeWidth);
        framePaint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom,
                framePaint);

        // Corner marks are 1/16 of the frame side, e.g. 720 >> 4 = 45 pixels.
        int cornerSize = framingRectSize >> 4;
        framePaint.setColor(cornerColor);
        framePaint.setStrokeWidth(cornerStrokeWidth);
        // top left
        canvas.drawLine(frame.left, frame.top, frame.left + cornerSize,
                frame.top, framePaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top
                + cornerSize, framePaint);
        // top right
        canvas.drawLine(frame.right - cornerSize, frame.top, frame.right,
                frame.top, framePaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top
                + cornerSize, framePaint);
        // bottom left
        canvas.drawLine(frame.left, frame.bottom, frame.left + cornerSize,
                frame.bottom, framePaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom
                - cornerSize, framePaint);
        // bottom right
        canvas.drawLine(frame.right - cornerSize, frame.bottom, frame.right,
                frame.bottom, framePaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom
                - cornerSize, framePaint);

        framePaint.setStrokeCap(Paint.Cap.ROUND);
        // laser shadow
        int laserTop = (int) (laserPosition * framingRectSize) + frame.top;
        framePaint.setColor(laserShadowColor);
        framePaint.setStrokeWidth(laserStrokeWidth);
        // The wide shadow stroke sits one frame-stroke width above the laser, and both lines are
        // inset horizontally from the frame sides by laserStrokeWidth.
        canvas.drawLine(frame.left + laserStrokeWidth, laserTop - frameStrokeWidth,
                frame.right - laserStrokeWidth, laserTop - frameStrokeWidth, framePaint);
        // laser
        framePaint.setColor(laserColor);
        framePaint.setStrokeWidth(cornerStrokeWidth);
        canvas.drawLine(frame.left + laserStrokeWidth, laserTop,
                frame.right - laserStrokeWidth, laserTop, framePaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator resource has to produce float values for this cast to succeed.
        laserPosition = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop takes previewSize as the frame's dimensions, and ZXing rejects a crop that does
        // not fit inside them, so the offsets from onMeasure must stay within the preview size.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                previewSize.width, previewSize.height,
                frameLeftInPreview, frameTopInPreview,
                frameWidthInPreview, frameWidthInPreview, false);
        // A true result from the listener stops further frames; otherwise the next one is
        // requested while the camera is still open.
        if(!decodeListener.onDecoded(source)) {
            // not done yet, request the next frame
            if(mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
        }
    }
}
