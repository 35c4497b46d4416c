// Stand-in for the Polyv video SDK's player view (com.easefun.polyvsdk.video.PolyvVideoView).
// Videos are Polyv ids resolved by the Polyv cloud, which is not reachable here: setVid reports at
// once that the video cannot be played, and the player stays empty. Its gestures (tap; vertical
// drags on the left for brightness, on the right for volume; horizontal drags to seek) and the
// window brightness and music volume work for real.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class PolyvVideoView extends PolyvVideoViewListenerEvent implements IPolyvVideoView {
    /** Reason given to IPolyvOnVideoPlayErrorListener2: the video service cannot be reached. */
    public static final int ERROR_SERVICE_UNREACHABLE = 10001;

    private static final int NONE = 0, BRIGHTNESS = 1, VOLUME = 2, SEEK = 3;

    private final GestureDetector gestures;
    private PolyvBaseMediaController mediaController;
    private PolyvAuxiliaryVideoView auxiliaryVideoView;
    private View bufferingIndicator;
    private boolean needGestureDetector;
    private String vid;
    private int bitRate;
    private String priorityMode = "video";
    private String currentMode = "video";
    private boolean exceptionCompleted;
    private int gesture = NONE;
    private boolean gestureUp;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureClickListener != null) gestureClickListener.callback(e.getX() < getWidth() / 2f, true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                boolean start = gesture == NONE;
                if (start) {
                    gesture = Math.abs(dx) > Math.abs(dy) ? SEEK : down.getX() < getWidth() / 2f ? BRIGHTNESS : VOLUME;
                }
                gestureUp = gesture == SEEK ? dx < 0 : dy > 0;
                report(start, false);
                return true;
            }
        });
    }

    private void report(boolean start, boolean end) {
        switch (gesture) {
            case BRIGHTNESS:
                if (gestureUp && gestureLeftUpListener != null) gestureLeftUpListener.callback(start, end);
                if (!gestureUp && gestureLeftDownListener != null) gestureLeftDownListener.callback(start, end);
                break;
            case VOLUME:
                if (gestureUp && gestureRightUpListener != null) gestureRightUpListener.callback(start, end);
                if (!gestureUp && gestureRightDownListener != null) gestureRightDownListener.callback(start, end);
                break;
            case SEEK:
                if (gestureUp && gestureSwipeRightListener != null) gestureSwipeRightListener.callback(start, end);
                if (!gestureUp && gestureSwipeLeftListener != null) gestureSwipeLeftListener.callback(start, end);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) return super.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            report(false, true);
            gesture = NONE;
        }
        return true;
    }

    public void clearGestureInfo() {
        gesture = NONE;
    }

    public void setOpenAd(boolean open) {
        // no ads come from the service here
    }

    public void setOpenTeaser(boolean open) {
        // no teasers come from the service here
    }

    public void setOpenPreload(boolean open, int bitRate) {
        // nothing to preload
    }

    public void setAutoContinue(boolean autoContinue) {
        // no playback position to continue from
    }

    public void setNeedGestureDetector(boolean need) {
        needGestureDetector = need;
    }

    public void setMediaController(PolyvBaseMediaController controller) {
        mediaController = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
        auxiliaryVideoView = view;
    }

    public void setPlayerBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /** Asks for the video with this id at this bit rate; here it is reported as unplayable. */
    public void setVid(String vid, int bitRate, boolean mustFromLocal) {
        this.vid = vid;
        this.bitRate = bitRate;
        exceptionCompleted = false;
        post(() -> {
            if (this.vid == null || !this.vid.equals(vid)) return;
            exceptionCompleted = true;
            if (bufferingIndicator != null) bufferingIndicator.setVisibility(GONE);
            boolean handled = videoPlayErrorListener != null && videoPlayErrorListener.onVideoPlayError(ERROR_SERVICE_UNREACHABLE);
            if (!handled && errorListener != null) errorListener.onError();
        });
    }

    public void release() {
        vid = null;
        exceptionCompleted = false;
        if (auxiliaryVideoView != null) auxiliaryVideoView.hide();
    }

    public void destroy() {
        release();
        if (mediaController != null) mediaController.release();
    }

    public void setPriorityMode(String mode) {
        priorityMode = mode;
        currentMode = mode;
    }

    public String getPriorityMode() {
        return priorityMode;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public void changeMode(String mode) {
        priorityMode = mode;
        currentMode = mode;
        if (changeModeListener != null) changeModeListener.onChangeMode(mode);
    }

    public boolean changeBitRate(int bitRate) {
        if (vid == null || bitRate == this.bitRate) return false;
        setVid(vid, bitRate, false);
        return true;
    }

    public int getBitRate() {
        return bitRate;
    }

    /** Nothing is known of the video without the service. */
    public PolyvVideoVO getVideo() {
        return null;
    }

    @Override
    public void start() {
        // nothing was prepared, so there is nothing to play
    }

    @Override
    public void pause() {
    }

    /**
     * Always false in this stub; the SDK's player reports whether its video is playing.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Always 0 in this stub; the SDK's player gives the length of the loaded video.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    /**
     * Empty in this stub, so the position is ignored; the SDK's player seeks to it.
     */
    @Override
    public void seekTo(int position) {
    }

    public int getBufferPercentage() {
        return 0;
    }

    public boolean isInPlaybackState() {
        return false;
    }

    public boolean isCompletedState() {
        return false;
    }

    public boolean isExceptionCompleted() {
        return exceptionCompleted;
    }

    public void onActivityResume() {
    }

    /** Whether playback should resume with the activity: only if it was playing. */
    public boolean onActivityStop() {
        return isPlaying();
    }

    /** The window's brightness, 0 to 100 (the system's when the window sets none). */
    public int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value < 0) {
            value = android.provider.Settings.System.getInt(activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        return Math.round(value * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(100, brightness)) / 100f;
        activity.getWindow().setAttributes(params);
    }

    /** The music volume, 0 to 100. */
    public int getVolume() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVolume(int volume) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(100, volume)) * max / 100, 0);
    }
}
