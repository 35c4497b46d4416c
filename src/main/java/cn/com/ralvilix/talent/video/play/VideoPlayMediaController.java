/*
 * Builds a control bar over a Polyv video view, with portrait and landscape copies of the play,
 * time, seek and video/audio controls, plus a bitrate panel. A Handler on the constructing
 * thread's looper runs the auto-hide as message 12 and a progress loop as message 13. The loop
 * repeats only while showing is true. show() starts it and hide() cancels both messages. onClick
 * routes each tap to a layout switch, play/pause, a bitrate change or a mode change on the
 * attached video view. A configuration change hides the bar, fixes the status bar, swaps layouts
 * and re-arms the OrientationController. attachHost must supply the container before any layout
 * switch.
 */
package cn.com.ralvilix.talent.video.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;

import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

/**
 * 视频播放的控制条。
 */
public class VideoPlayMediaController extends PolyvBaseMediaController implements View.OnClickListener {

    /**
     * Set from the constructor's context and replaced by attachHost; used for orientation
     * requests, status-bar changes and finish().
     */
    Activity activity;

    /**
     * Only hasAudio reads it, and it returns false while this is null.
     */
    PolyvVideoVO videoVO; // 视频对象

    /**
     * Null until setMediaPlayer. The handler, togglePlay, changeBitrate and the mode and seek
     * paths all check it before use.
     */
    PolyvVideoView videoView = null; // 视频View

    private View view;

    // 竖屏layout
    private RelativeLayout portLayout;
    // 全屏layout
    private RelativeLayout landLayout;
    // 全屏后上部分的layout
    private RelativeLayout topLayout;
    // 全屏后下部分的layout
    private RelativeLayout bottomLayout;
    // 左侧的layout
    private LinearLayout leftSideLayout; // - 视频、音频
    // 左上侧的layout
    private LinearLayout leftSideTopLayout; // - 视频、音频

    // 竖屏的全屏按钮
    private ImageView landButton;
    // 竖屏的播放/暂停按钮
    private ImageView playButton;
    // 竖屏当前时间
    private TextView currentTimeText;
    // 竖屏总时长
    TextView totalTimeText;
    // 竖屏的进度条
    private SeekBar seekBar;
    // 全屏后退出全屏按钮
    private ImageView portButton;
    // 全屏后的播放/暂停按钮
    private ImageView playLandButton;
    // 关闭按钮
    private ImageView finishButton;
    // 全屏时的退出按钮
    private ImageView finishLandButton;
    // 全屏后当前时间
    private TextView currentTimeLandText;
    // 全屏后总时长
    TextView totalTimeLandText;
    // 全屏后进度条
    private SeekBar seekBarLand;

    // 标题
    TextView titleText;
    // 清晰度
    TextView bitrateText;

    // 全屏后的 视频/音频
    private LinearLayout leftSideLandLayout;
    // 全屏后顶部的 视频/音频
    private LinearLayout leftSideTopLandLayout;

    // 视频按钮
    private ImageView videoButton;
    /**
     * Landscape twins of the mode buttons and labels; updateModeSelection keeps each pair in the
     * same selected state.
     */
    private ImageView videoLandButton;
    // 音频按钮
    private ImageView audioButton;
    private ImageView audioLandButton;
    // 视频标签
    private TextView videoText;
    private TextView videoLandText;
    // 音频标签
    private TextView audioText;
    private TextView audioLandText;

    // 播放器容器
    private View container;

    // 清晰度布局
    RelativeLayout bitrateLayout;
    // 超清清晰度
    TextView scText;
    // 高清清晰度
    TextView hdText;
    // 流畅清晰度
    TextView fluText;
    // 自动清晰度
    TextView autoText;
    // 清晰度布局、关闭按钮
    private ImageView closeBitButton;

    // 方向控制器
    OrientationController orientationController;

    // 控制是否当前对象正在显示
    private boolean showing;
    /**
     * True after show with a negative timeout; while set, onClick does not restart the five-second
     * hide timer.
     */
    private boolean keepShowing;

    // 是否正在滑动
    private boolean seeking;

    /**
     * 负责隐藏控制条和刷新进度的handler
     */
    private Handler handler = new Handler() {
        // Message 12 hides the bar. Message 13 refreshes the time text, seek bars and play icons,
        // then re-posts itself.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    VideoPlayMediaController.this.hide();
                    break;
                case 13:
                    // The loop stops without re-posting once the bar is hidden or no video view is
                    // attached.
                    if (VideoPlayMediaController.this.showing && VideoPlayMediaController.this.videoView != null) {
                        int pos = VideoPlayMediaController.this.videoView.getCurrentPosition();

                        int duration = VideoPlayMediaController.this.videoView.getDuration();
                        // Truncates the duration to whole seconds, e.g. 125,678 ms becomes 125,000
                        // ms, so the displayed end matches a whole-second total.
                        duration = (duration / 1000) * 1000;

                        // Unless the view ended by exception, a completed state or a position past
                        // the truncated duration is clamped to that duration.
                        if (!VideoPlayMediaController.this.videoView.isExceptionCompleted()
                                && (VideoPlayMediaController.this.videoView.isCompletedState() || pos > duration)) {
                            pos = duration;
                        }

                        int percent = VideoPlayMediaController.this.videoView.getBufferPercentage();
                        // While the user drags, the seek listener owns the time text and bar
                        // position, so only buffering and play state are refreshed.
                        if (!VideoPlayMediaController.this.seeking) { // 非滑动
                            VideoPlayMediaController.this.currentTimeText.setText(TimeFormatter.format(pos, false));
                            VideoPlayMediaController.this.currentTimeLandText.setText(TimeFormatter.format(pos, false));
                            if (duration > 0) {
                                // Seek bars use a 0–1000 scale; the long math avoids int overflow
                                // once pos exceeds about 2,147,483 ms. For example, 62,500 of
                                // 125,000 gives 500.
                                long poss = 1000L * pos / duration;
                                VideoPlayMediaController.this.seekBar.setProgress((int) poss);
                                VideoPlayMediaController.this.seekBarLand.setProgress((int) poss);
                            } else {
                                VideoPlayMediaController.this.seekBar.setProgress(0);
                                VideoPlayMediaController.this.seekBarLand.setProgress(0);
                            }
                        }

                        // The buffer percentage 0–100 is mapped onto the same 0–1000 scale, e.g.
                        // 45 becomes 450.
                        int percentss = 1000 * percent / 100;
                        VideoPlayMediaController.this.seekBar.setSecondaryProgress(percentss);
                        VideoPlayMediaController.this.seekBarLand.setSecondaryProgress(percentss);

                        // Selected means paused, matching what togglePlay sets.
                        if (!VideoPlayMediaController.this.videoView.isPlaying()) {
                            VideoPlayMediaController.this.playButton.setSelected(true);
                            VideoPlayMediaController.this.playLandButton.setSelected(true);
                        } else {
                            VideoPlayMediaController.this.playButton.setSelected(false);
                            VideoPlayMediaController.this.playLandButton.setSelected(false);
                        }

                        // Delays until the next whole-second boundary, e.g. pos 62,300 waits 700
                        // ms, so the seconds display changes on time.
                        VideoPlayMediaController.this.handler.sendMessageDelayed(VideoPlayMediaController.this.handler.obtainMessage(13), 1000 - pos % 1000);
                    }
                    break;
            }
        }
    };

    public VideoPlayMediaController(Context context) {
        this(context, null);
    }

    public VideoPlayMediaController(Context context, AttributeSet attribute) {
        this(context, attribute, 0);
    }

    public VideoPlayMediaController(Context context, AttributeSet attribute, int defStyleAttr) {
        super(context, attribute, defStyleAttr);
        // The context must be an Activity or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // Inflates into this view itself, so the found children are its descendants.
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.video_play_media_controller, VideoPlayMediaController.this);
        this.portLayout = view.findViewById(R.id.rl_port);
        this.landButton = view.findViewById(R.id.iv_land);
        this.playButton = view.findViewById(R.id.iv_play);
        this.currentTimeText = view.findViewById(R.id.tv_curtime);
        this.totalTimeText = view.findViewById(R.id.tv_tottime);
        this.seekBar = view.findViewById(R.id.video_play_sb);
        this.landLayout = view.findViewById(R.id.rl_land);
        this.topLayout = view.findViewById(R.id.rl_top);
        this.bottomLayout = view.findViewById(R.id.rl_bot);
        this.portButton = view.findViewById(R.id.iv_port);
        this.playLandButton = view.findViewById(R.id.iv_play_land);
        this.finishButton = view.findViewById(R.id.iv_finish);
        this.finishLandButton = view.findViewById(R.id.iv_finish_land);
        this.currentTimeLandText = view.findViewById(R.id.tv_curtime_land);
        this.totalTimeLandText = view.findViewById(R.id.tv_tottime_land);
        this.seekBarLand = view.findViewById(R.id.video_play_sb_land);
        this.titleText = view.findViewById(R.id.tv_title);
        this.bitrateText = view.findViewById(R.id.tv_bit);
        this.leftSideLayout = view.findViewById(R.id.ll_left_side);
        this.leftSideLandLayout = view.findViewById(R.id.ll_left_side_land);
        this.leftSideTopLayout = view.findViewById(R.id.ll_left_side_t);
        this.leftSideTopLandLayout = view.findViewById(R.id.ll_left_side_t_land);
        this.videoButton = view.findViewById(R.id.iv_video);
        this.videoLandButton = view.findViewById(R.id.iv_video_land);
        this.audioButton = view.findViewById(R.id.iv_audio);
        this.audioLandButton = view.findViewById(R.id.iv_audio_land);
        this.videoText = view.findViewById(R.id.tv_video);
        this.videoLandText = view.findViewById(R.id.tv_video_land);
        this.audioText = view.findViewById(R.id.tv_audio);
        this.audioLandText = view.findViewById(R.id.tv_audio_land);
        this.bitrateLayout = view.findViewById(R.id.rl_center_bit);
        this.scText = view.findViewById(R.id.tv_sc);
        this.hdText = view.findViewById(R.id.tv_hd);
        this.fluText = view.findViewById(R.id.tv_flu);
        this.autoText = view.findViewById(R.id.tv_auto);
        this.closeBitButton = view.findViewById(R.id.iv_close_bit);

        // Built with the constructor's activity. attachHost does not replace the activity that
        // this controller holds.
        this.orientationController = new OrientationController(this.activity);
        this.landButton.setOnClickListener(this);
        this.portButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.playLandButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.finishLandButton.setOnClickListener(this);
        this.bitrateText.setOnClickListener(this);
        this.scText.setOnClickListener(this);
        this.hdText.setOnClickListener(this);
        this.fluText.setOnClickListener(this);
        this.autoText.setOnClickListener(this);
        this.closeBitButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.seekBarLand.setOnSeekBarChangeListener(this.seekBarListener);
        this.videoButton.setOnClickListener(this);
        this.videoLandButton.setOnClickListener(this);
        this.audioButton.setOnClickListener(this);
        this.audioLandButton.setOnClickListener(this);
    }

    /**
     * Must run before a layout switch or a configuration change, because both dereference
     * container.
     */
    public final void attachHost(Activity activity, ViewGroup container) {
        this.container = container;
        this.activity = activity;
    }

    /**
     * 判断当前视频是否支持音频模式
     */
    final boolean hasAudio() {
        return videoVO != null && videoVO.hasAudioPath();
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView playerView) {
        // Any IPolyvVideoView that is not a PolyvVideoView throws ClassCastException here.
        this.videoView = (PolyvVideoView) playerView;
    }

    @Override
    public void hide() {
        // Acts only while showing, so repeated calls and stale hide messages are no-ops.
        if (this.showing) {
            this.handler.removeMessages(12);
            this.handler.removeMessages(13);
            // This re-queues a hide after 5000 ms; when it fires, showing is already false and it
            // does nothing.
            setBitrateVisibility(View.GONE);
            this.showing = !this.showing;
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return this.showing;
    }

    /**
     * 销毁时关闭方向控制器
     */
    public final void disable() {
        // Called by VideoPlayerManager.destroyPlayer. It stops orientation callbacks after hiding
        // the bar.
        hide();
        this.orientationController.listener.disable();
    }

    @Override
    public void show(int timeout) {
        // A negative timeout keeps the bar up, because scheduleHide posts nothing for delay below
        // 0.
        if (timeout < 0) // 显示后不隐藏
            keepShowing = true;
        else
            keepShowing = false;
        // 未显示时设定显示
        if (!this.showing) {
            setControlsVisibility(View.VISIBLE, false);
            if (hasAudio()) {
                setLeftSideVisibility(View.VISIBLE);
            }
            requestFocus();
            // Removing a pending tick first keeps a single progress loop running.
            this.handler.removeMessages(13);
            this.handler.sendEmptyMessage(13);
            this.showing = !this.showing;
            setVisibility(View.VISIBLE);
        }
        scheduleHide(timeout);
    }

    @Override
    public void show() {
        // Default show hides again after 5000 ms.
        show(5000);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void release() {

    }

    // 切换为全屏模式
    private void applyLandscapeLayout() {
        // Full screen: the container fills its parent and only the landscape layout is visible.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        landLayout.setVisibility(View.VISIBLE);
        portLayout.setVisibility(View.GONE);
    }

    /**
     * 切换为竖屏
     */
    public final void toggleOrientation() {
        // Always requests sensor portrait and applies the portrait layout, whatever the current
        // orientation.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        applyPortraitLayout();
    }

    // 切换为竖屏模式
    private void applyPortraitLayout() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait height comes from ScreenUtils.videoHeight rather than wrapping content.
        layoutParams.height = ScreenUtils.videoHeight;
        portLayout.setVisibility(View.VISIBLE);
        landLayout.setVisibility(View.GONE);
    }

    // 横竖屏切换时更新状态栏和布局
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides first so the bar is not left showing the layout of the old orientation.
        this.hide();

        // 处理状态栏隐藏问题
        Activity activity = this.activity;
        if (ScreenUtils.isLandscape(activity)) {
            ScreenUtils.hideStatusBar(activity);
        } else { // 竖屏
            // 显示状态栏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = activity.getWindow().getDecorView();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        // Re-arms the orientation controller with the new orientation, so e.g. entering landscape
        // sets fullScreenLocked true.
        if (ScreenUtils.isLandscape(this.activity)) {
            orientationController.enable(true);
            applyLandscapeLayout();
        } else {
            orientationController.enable(false);
            applyPortraitLayout();
        }
    }

    // 播放状态切换
    private void togglePlay() {
        // Does nothing until a video view is attached; the icon state is updated at once rather
        // than waiting for the next tick.
        if (this.videoView != null) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                this.playButton.setSelected(true);
                this.playLandButton.setSelected(true);
            } else {
                this.videoView.start();
                this.playButton.setSelected(false);
                this.playLandButton.setSelected(false);
            }
        }
    }

    /**
     * 延时隐藏界面
     */
    private void scheduleHide(int delay) {
        // Cancels any pending hide first, so only the latest countdown counts; a negative delay
        // only cancels.
        this.handler.removeMessages(12);
        if (delay >= 0) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(12), delay);
        }
    }

    /**
     * 控制上下栏的显示
     */
    private void setControlsVisibility(int visible, boolean showMiddleLayoutOnly) {
        // The top bar always follows visible; with showMiddleLayoutOnly true, the bottom bar and
        // landscape seek bar are left as they are.
        this.topLayout.setVisibility(visible);
        if (!showMiddleLayoutOnly) {
            this.bottomLayout.setVisibility(visible);
            this.seekBarLand.setVisibility(visible);
        }
    }

    /**
     * 给选中的清晰度选项打勾
     */
    final void updateBitrateLabel(int bitrate) {
        // Clears every option first so at most one is ticked; an unknown bitrate leaves none
        // ticked and the label unchanged.
        this.scText.setSelected(false);
        this.hdText.setSelected(false);
        this.fluText.setSelected(false);
        this.autoText.setSelected(false);
        switch (bitrate) {
            case 3: // 超清
                this.bitrateText.setText("超清");
                this.scText.setSelected(true);
                break;
            case 2: // 高清
                this.bitrateText.setText("高清");
                this.hdText.setSelected(true);
                break;
            case 1: // 流畅
                this.bitrateText.setText("流畅");
                this.fluText.setSelected(true);
                break;
            case 0: // 自动
                this.bitrateText.setText("自动");
                this.autoText.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 控制清晰度选项的显示
     */
    private void setBitrateVisibility(int visibility) {
        // Opening the panel keeps the bar up indefinitely and hides only the top bar. Closing
        // restores both bars and the five-second timer, but keepShowing stays true until the next
        // show call.
        if (visibility == View.VISIBLE) {
            show(-1);
            setControlsVisibility(View.GONE, true);
        } else {
            setControlsVisibility(View.VISIBLE, false);
            requestFocus();
            scheduleHide(5000);
        }
        this.bitrateLayout.setVisibility(visibility);
    }

    /**
     * @param bitrate 0, 1, 2, 3: 自动，流畅，高清，超清
     */
    private void changeBitrate(int bitrate) {
        // The label changes and the bar hides only when the view reports success; on failure the
        // panel stays open.
        if (this.videoView != null && this.videoView.changeBitRate(bitrate)) {
            // 切换码率成功
            updateBitrateLabel(bitrate);
            hide();
        }
    }

    /**
     * 控制左侧视频/音频显示
     */
    final void setLeftSideVisibility(int visibility) {
        this.leftSideLayout.setVisibility(visibility);
        this.leftSideLandLayout.setVisibility(visibility);
        this.leftSideTopLayout.setVisibility(visibility);
        this.leftSideTopLandLayout.setVisibility(visibility);
    }

    /**
     * 设置视频/音频选中状态
     */
    final void updateModeSelection(boolean isChangeToVideo) {
        // Video and audio selection are kept opposite across all eight views.
        this.videoButton.setSelected(isChangeToVideo);
        this.videoLandButton.setSelected(isChangeToVideo);
        this.audioButton.setSelected(!isChangeToVideo);
        this.audioLandButton.setSelected(!isChangeToVideo);
        this.videoText.setSelected(isChangeToVideo);
        this.videoLandText.setSelected(isChangeToVideo);
        this.audioText.setSelected(!isChangeToVideo);
        this.audioLandText.setSelected(!isChangeToVideo);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Applies the landscape layout at once; onConfigurationChanged applies it again after the
        // rotation.
        if (vId == R.id.iv_land) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            ScreenUtils.hideStatusBar(this.activity);
            applyLandscapeLayout();
        } else if (vId == R.id.iv_port) {
            // 切换为竖屏
            toggleOrientation();
        } else if (vId == R.id.iv_play) {
            // 播放/暂停
            togglePlay();
        } else if (vId == R.id.iv_play_land) { // 全屏播放/暂停
            // 播放/暂停
            togglePlay();
        } else if (vId == R.id.iv_finish) {
            // 关闭当前activity
            this.activity.finish();
        } else if (vId == R.id.iv_finish_land) { // 全屏时退出全屏
            // 切换为竖屏
            toggleOrientation();
        } else if (vId == R.id.tv_bit) { // 清晰度切换
            // The bitrate label toggles the panel open or closed.
            if (this.bitrateLayout.getVisibility() == View.GONE) {
                setBitrateVisibility(View.VISIBLE);
            } else {
                setBitrateVisibility(View.GONE);
            }
        } else if (vId == R.id.tv_sc) { // 超清
            changeBitrate(3);
        } else if (vId == R.id.tv_hd) { // 高清
            changeBitrate(2);
        } else if (vId == R.id.tv_flu) { // 流畅
            changeBitrate(1);
        } else if (vId == R.id.tv_auto) { // 自动
            changeBitrate(0);
        } else if (vId == R.id.iv_close_bit) { // 关闭切换质量布局
            // hide() also closes the bitrate panel through setBitrateVisibility.
            hide();
        } else if (vId == R.id.iv_video || vId == R.id.iv_video_land) { // 切换视频
            // Skips the change when the view already prefers video, so the selection is not reset
            // for nothing.
            if (this.videoView != null && !"video".equals(this.videoView.getPriorityMode())) {
                updateModeSelection(true);
                this.videoView.changeMode("video");
            }
        } else if (vId == R.id.iv_audio || vId == R.id.iv_audio_land) { // 切换音频
            // Same guard for audio mode.
            if (this.videoView != null && !"audio".equals(this.videoView.getPriorityMode())) {
                updateModeSelection(false);
                this.videoView.changeMode("audio");
            }
        }

        // Runs after every click, even after hide(); a hide queued then simply does nothing.
        if (!keepShowing) {
            scheduleHide(5000);
        }
    }

    // 进度条控制
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Programmatic updates from the progress loop are ignored; only user drags pass.
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.video_play_sb // 竖屏滑动条
                    || id == R.id.video_play_sb_land) { // 横屏滑动条
                VideoPlayMediaController.this.scheduleHide(5000);

                // Set here rather than on touch start, so the loop keeps updating until the thumb
                // actually moves.
                VideoPlayMediaController.this.seeking = true;
                if (VideoPlayMediaController.this.videoView != null) {
                    // Previews the target time as progress/1000 of the duration, e.g. progress 250
                    // of 200,000 ms gives 50,000.
                    int new_position = (int) (VideoPlayMediaController.this.videoView.getDuration() * (long) progress / 1000L);
                    VideoPlayMediaController.this.currentTimeText.setText(TimeFormatter.format(new_position, true));
                    VideoPlayMediaController.this.currentTimeLandText.setText(TimeFormatter.format(new_position, true));
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            // The selected state only marks the bar being touched; it is cleared on release.
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            int id = seekBar.getId();
            if (id == R.id.video_play_sb // 竖屏滑动条
                    || id == R.id.video_play_sb_land) { // 横屏滑动条
                int new_position = 0;
                if (VideoPlayMediaController.this.videoView != null) {
                    // Uses getMax() here, while the preview divides by 1000.
                    new_position = (int) (VideoPlayMediaController.this.videoView.getDuration() * (long) seekBar.getProgress() / seekBar.getMax());
                    if (!VideoPlayMediaController.this.videoView.isCompletedState()) {
                        VideoPlayMediaController.this.videoView.seekTo(new_position);
                    } else if (VideoPlayMediaController.this.videoView.isCompletedState() && (new_position / 1000) * 1000 < (VideoPlayMediaController.this.videoView.getDuration() / 1000) * 1000) {
                        VideoPlayMediaController.this.videoView.seekTo(new_position);
                        VideoPlayMediaController.this.videoView.start();
                    }
                }
                // Cleared even with no video view, so the loop resumes control of the bar.
                VideoPlayMediaController.this.seeking = false;
            }
        }
    };

}
