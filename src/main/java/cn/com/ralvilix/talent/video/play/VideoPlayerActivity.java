/*
 * Runs a detail page that plays one video in a player layout shared through VideoPlayerManager,
 * with a tabbed pager of content below it. onCreate and onResume put that shared layout in place
 * of a placeholder view and bind the player callbacks to this instance. play and playVideo then
 * load the current vid, which onFocusChanged and onVideoUpdated replace when VideoStateNotifier
 * reports a new item. Gesture callbacks change brightness, volume and seek position, and error
 * callbacks show an in-player error panel with a retry action. The lifecycle methods stop the
 * player, destroy it or hand it to a floating view, depending on whether it is in video mode.
 */
package cn.com.ralvilix.talent.video.play;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.floatingview.FloatingViewManager;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.VideoFocusListener;
import cn.com.ralvilix.talent.video.VideoStateNotifier;
import cn.com.ralvilix.talent.video.VideoTabAdapter;
import cn.com.ralvilix.talent.video.VideoTracking;
import cn.com.ralvilix.talent.video.data.PolyvSdkManager;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.SafeToast;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnChangeModeListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;
import com.google.android.material.tabs.TabLayout;

/**
 * The activity is its own listener for pager, tab, confirm-dialog and video-focus events, so each
 * of those callbacks below works on this instance's fields.
 */
public class VideoPlayerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ConfirmDialogFragment.ConfirmCallback, VideoFocusListener,TabLayout.OnTabSelectedListener{
    /**
     * Placeholder inside player_layout; the shared player layout is inserted at its index and
     * takes its layout params.
     */
    private RelativeLayout viewLayout = null;
    private PolyvVideoView videoView = null;
    private VideoPlayMediaController mediaController = null;
    private PolyvAuxiliaryVideoView auxiliaryVideoView = null;
    private ProgressBar auxiliaryLoadingProgress = null;
    private VideoPlayLightView lightView = null;
    private VideoPlayVolumeView volumeView = null;
    private VideoPlayProgressView progressView = null;
    private ProgressBar loadingProgress = null;

    /**
     * Running target of a swipe seek, in milliseconds. 0 means no swipe is in progress, so the
     * next swipe callback starts from the current playback position.
     */
    private int seekPosition = 0;

    private ImageView backBtn;

    private ImageView coverImage;
    private ImageView coverPlayBtn;
    private ViewGroup errorLayout;
    private TextView errorContent;
    private TextView errorRetry;

    private View audioPlayingView;

    /**
     * Set in onStop from videoView.onActivityStop, and read in onResume to decide whether
     * videoView.onActivityResume runs.
     */
    private boolean resumeAfterActivityResult = false;

    private String vid;

    /**
     * destroyed and floatingShown mute the pause tracking event while the page is torn down or
     * after the player has gone to the floating view.
     */
    private boolean destroyed = false;
    private boolean floatingShown = false;
    /**
     * Captured in onPause so onDestroy knows whether to record an exit event after playback has
     * already stopped.
     */
    private boolean wasPlaying = false;

    /**
     * Bit rate used by play and by the retry button. onCreate starts it at the ziDong level, and
     * play lowers it to liuChang on mobile data. Only onCreate resets it, so the lower level stays
     * for later calls.
     */
    private int bitrate;
    /**
     * Start offset read from the intent. onPrepared seeks to it whenever it is above zero.
     */
    private int seekTime;

    /**
     * Assigned only by onFocusChanged and onVideoUpdated; while it is null, trackPlayAction
     * records nothing.
     */
    private VideoModels.VideoItem videoInfo;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;


    /**
     * @see BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support-fragment state before super.onCreate stops the
        // FragmentManager from restoring old fragments after recreation, so the tab adapter below
        // builds fresh ones.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);


        vid =  getIntent().getStringExtra("vid");
        // If a floating player is still playing, its exit event is reported before this page takes
        // the shared player layout back.
        if(FloatingViewManager.getInstance().floatingView !=null && FloatingViewManager.getInstance().floatingView instanceof  FloatPolyvVideoView){
            FloatPolyvVideoView view = (FloatPolyvVideoView)FloatingViewManager.getInstance().floatingView;
            if(view.getPolyvVideoView() != null && view.getPolyvVideoView().isPlaying()) {
                view.reportPlayEvent("退出播放");
            }
        }
        // initPlayerView must run first, because setupPlayerListeners uses videoView, backBtn,
        // coverPlayBtn and the other view fields assigned there.
        initPlayerView();
        setupPlayerListeners();
        // Registers for focus and update callbacks; onDestroy removes the registration again.
        VideoStateNotifier.getInstance().addListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        contentLayout = (LinearLayout)findViewById(R.id.contentLl);

        VideoTabAdapter tabAdapter = new VideoTabAdapter(getSupportFragmentManager(),this,vid);
        viewPager.setAdapter(tabAdapter);
        // Keeps one page on each side of the current tab alive, so switching to an adjacent tab
        // does not rebuild its fragment.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Each tab gets the adapter's custom view for its position. Only the first view is marked
        // selected, to match the pager's initial item.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = tabAdapter.getTabView(i);
            tab.setCustomView(tabView);
            if(i==0){
                tabView.setSelected(true);
            }
        }

        // ScreenUtils.videoHeight is shared static state, computed only while it is still 0. The
        // player height is 9/16 of the screen width in portrait, or of the screen height in
        // landscape. For a 1080 x 1920 portrait display it becomes 1080 * 9 / 16 = 607 after
        // integer division.
        if(ScreenUtils.videoHeight == 0) {
            // 初始化设置，分为横屏和竖屏
            int pxWidth;
            int pxHeight;
            // Display.getSize exists from API 14; older releases read the same sizes from
            // DisplayMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                pxWidth = point.x;
                pxHeight = point.y;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                pxWidth = dm.widthPixels;
                pxHeight = dm.heightPixels;
            }
            boolean isPortrait = ScreenUtils.isPortrait(this);
            ScreenUtils.videoHeight = ((isPortrait ? pxWidth : pxHeight) * 9) / 16;
        }
        bitrate = PolyvBitRate.ziDong.getNum();
        // seekTime defaults to 0 when the extra is absent, and 0 makes onPrepared skip the seek.
        seekTime = getIntent().getIntExtra("seekTime",0);
        mediaController.toggleOrientation();
    }

    /**
     * Reuses the player layout held by VideoPlayerManager and inflates it only when none exists,
     * so one player can move between this page and the floating view. A View can have only one
     * parent, so the layout is removed from any previous parent before it is added here. The view
     * fields are then rebound from it, replacing references to any earlier attachment.
     */
    private void initPlayerView(){
        LinearLayout root = findViewById(R.id.player_layout);
        if(VideoPlayerManager.getInstance().playerLayout ==null) {
            VideoPlayerManager.getInstance().playerLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.polyv_activity_player_video, null);
        }
        RelativeLayout playerView = VideoPlayerManager.getInstance().playerLayout;
        ViewGroup viewGroup = (ViewGroup)playerView.getParent();
        if(viewGroup !=null){
            viewGroup.removeView(playerView);
        }
        viewLayout =  (RelativeLayout)findViewById(R.id.view_layout);
        // Adding at the placeholder's index puts the player in front of viewLayout. Copying
        // viewLayout's layout params gives the player the same slot and size.
        root.addView(playerView,root.indexOfChild(viewLayout));
        playerView.setLayoutParams(viewLayout.getLayoutParams());
        errorLayout = (ViewGroup)playerView.findViewById(R.id.video_error_layout);
        errorContent = (TextView)playerView.findViewById(R.id.video_error_content);
        errorRetry = (TextView)playerView.findViewById(R.id.video_error_retry);
        audioPlayingView = playerView.findViewById(R.id.polyv_player_media_audio_playing);
        coverImage = playerView.findViewById(R.id.iv_vlms_cover);
        videoView = playerView.findViewById(R.id.polyv_video_view);
        mediaController = playerView.findViewById(R.id.polyv_player_media_controller);
        auxiliaryVideoView = playerView.findViewById(R.id.polyv_auxiliary_video_view);
        auxiliaryLoadingProgress = playerView.findViewById(R.id.auxiliary_loading_progress);
        lightView = playerView.findViewById(R.id.polyv_player_light_view);
        volumeView = playerView.findViewById(R.id.polyv_player_volume_view);
        progressView = playerView.findViewById(R.id.polyv_player_progress_view);
        loadingProgress = playerView.findViewById(R.id.loading_progress);
        backBtn = playerView.findViewById(R.id.backBtn);
        coverPlayBtn = playerView.findViewById(R.id.coverPlayBtn);
        // The controller gets this activity and the placeholder; the onPrepared callback later
        // reads controller.activity to check orientation.
        mediaController.attachHost(this,viewLayout);
        auxiliaryVideoView.setPlayerBufferingIndicator(auxiliaryLoadingProgress);

        // The controller, auxiliary view and buffering indicator are attached to videoView here,
        // before any vid is set in playVideo.
        videoView.setMediaController(mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress);

        View errorBack = playerView.findViewById(R.id.errorBack);
        // The error layout may have no back button, so the lookup is null-checked before the
        // shared back listener is attached.
        if(errorBack != null){
            errorBack.setOnClickListener(backListener);
        }
    }

    /**
     * Configures the shared videoView and sets its callbacks to ones bound to this activity.
     * onResume runs it again whenever the layout had to be reattached, so the callbacks refer to
     * the instance now showing the player.
     */
    private void setupPlayerListeners(){

        videoView.setOpenAd(true);

        videoView.setOpenTeaser(true);

        videoView.setOpenPreload(true, 2);

        videoView.setAutoContinue(true);

        videoView.setNeedGestureDetector(true);

        backBtn.setOnClickListener(backListener);

        // Tapping the cover hides the cover controls and goes through play, which checks for
        // mobile data and may lower the bit rate before loading.
        coverPlayBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                backBtn.setVisibility(View.GONE);
                coverPlayBtn.setVisibility(View.GONE);
                play();
            }
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                VideoPlayMediaController controller = mediaController;
                if (controller.videoView != null) {
                    controller.videoVO = controller.videoView.getVideo();
                    if (controller.videoVO != null) {
                        controller.titleText.setText(controller.videoVO.getTitle());
                    }
                    long duration = controller.videoView.getDuration();
                    controller.totalTimeText.setText(TimeFormatter.format(duration, false));
                    controller.totalTimeLandText.setText(TimeFormatter.format(duration, false));
                    controller.updateBitrateLabel(controller.videoView.getBitRate());
                    int bitRate = controller.videoView.getBitRate();
                    controller.scText.setVisibility(View.GONE);
                    controller.hdText.setVisibility(View.GONE);
                    controller.fluText.setVisibility(View.GONE);
                    controller.autoText.setVisibility(View.GONE);
                    // with video info, show every bit rate the video offers; otherwise only the current one
                    if (controller.videoVO != null) {
                        // dfNum sets which labels appear: 1 shows fluText and autoText, 2 adds
                        // hdText, and 3 adds scText. Any other value leaves all four hidden.
                        int dfNum = controller.videoVO.getDfNum();
                        if (dfNum == 1) {
                            controller.fluText.setVisibility(View.VISIBLE);
                            controller.autoText.setVisibility(View.VISIBLE);
                        } else if (dfNum == 2) {
                            controller.hdText.setVisibility(View.VISIBLE);
                            controller.fluText.setVisibility(View.VISIBLE);
                            controller.autoText.setVisibility(View.VISIBLE);
                        } else if (dfNum == 3) {
                            controller.scText.setVisibility(View.VISIBLE);
                            controller.hdText.setVisibility(View.VISIBLE);
                            controller.fluText.setVisibility(View.VISIBLE);
                            controller.autoText.setVisibility(View.VISIBLE);
                        }
                    } else if (bitRate == 0) {
                        controller.autoText.setVisibility(View.VISIBLE);
                    } else if (bitRate == 1) {
                        controller.fluText.setVisibility(View.VISIBLE);
                    } else if (bitRate == 2) {
                        controller.hdText.setVisibility(View.VISIBLE);
                    } else if (bitRate == 3) {
                        controller.scText.setVisibility(View.VISIBLE);
                    }
                    // Audio mode hides both the bit-rate label and its layout. Other modes show
                    // the label but leave bitrateLayout's visibility unchanged.
                    int modeVisibility = "audio".equals(controller.videoView.getCurrentMode()) ? View.GONE : View.VISIBLE;
                    if (modeVisibility == View.GONE) {
                        controller.bitrateLayout.setVisibility(View.GONE);
                    }
                    controller.bitrateText.setVisibility(modeVisibility);
                    // When hasAudio reports true, the left-side controls are shown and the mode
                    // selection is set to video or audio from the player's current mode.
                    if (controller.hasAudio()) {
                        controller.setLeftSideVisibility(View.VISIBLE);
                        if ("video".equals(controller.videoView.getCurrentMode())) {
                            controller.updateModeSelection(true);
                        } else {
                            controller.updateModeSelection(false);
                        }
                    }
                }
                // The orientation controller is turned on in landscape and off in portrait each
                // time a video is prepared.
                if (ScreenUtils.isLandscape(controller.activity)) {
                    controller.orientationController.enable(true);
                } else {
                    controller.orientationController.enable(false);
                }
                progressView.setViewMaxValue(videoView.getDuration());
                // The intent's offset is applied here, after the media is prepared and its
                // duration is known.
                if(seekTime>0){
                    videoView.seekTo(seekTime);
                }
            }
        });

        // When the auxiliary view starts playing, the controller is shown with its left-side
        // controls hidden.
        auxiliaryVideoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onPause() {

            }

            @Override
            public void onPlay() {
                mediaController.show();
                mediaController.setLeftSideVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {

            }
        });

        videoView.setOnVideoStatusListener(new IPolyvOnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
                // Statuses below 60 are shown as a toast with the raw status value.
                if (status < 60) {
                    Toast.makeText(VideoPlayerActivity.this, "状态错误 "+status, Toast.LENGTH_SHORT).show();
                }
            }
        });

        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(int errorCode) {
                // Code 20010 re-initialises PolyvSdkManager with the application context and shows
                // a short network message instead of a coded one.
                if(errorCode == 20010) {
                    PolyvSdkManager.getInstance().init(getApplicationContext());
                    showError("网络错误，请重试");
                } else {
                    // Codes that are not listed, and 20017 and 20018, keep this default text.
                    // Every message gets its code appended, so code 20004 ends with "(error code
                    // 20004)".
                    String errorMessage = "当前视频无法播放，请向管理员反馈";
                    switch (errorCode) {
                        case 20003:
                            errorMessage = "无法连接网络，请连接网络后播放";
                            break;
                        case 20004:
                            errorMessage = "流量超标，请向管理员反馈";
                            break;
                        case 20005:
                            errorMessage = "账号过期，请向管理员反馈";
                            break;
                        case 20007:
                            errorMessage = "本地视频文件损坏，请重新下载";
                            break;
                        case 20008:
                            errorMessage = "播放异常，请重新播放";
                            break;
                        case 20009:
                            errorMessage = "非法播放，请向管理员反馈";
                            break;
                        case 20010:
                            errorMessage = "请先设置播放凭证，再进行播放";
                            break;
                        case 20011:
                            errorMessage = "视频状态异常，无法播放，请向管理员反馈";
                            break;
                        case 20014:
                            errorMessage = "视频id不正确，请设置正确的视频id进行播放";
                            break;
                        case 20015:
                            errorMessage = "清晰度不正确，请设置正确的清晰度进行播放";
                            break;
                        case 20016:
                            errorMessage = "视频信息加载失败，请尝试切换网络重新播放";
                            break;
                        case 20017:
                        case 20018:
                            break;
                        case 30001:
                            errorMessage = "播放速度不正确，请设置正确的播放速度进行播放";
                            break;
                        case 30002:
                            errorMessage = "找不到缓存的视频文件，请连网后重新下载";
                            break;
                        case 30007:
                            errorMessage = "切换清晰度相同，请选择其它清晰度";
                            break;
                        case 30008:
                            errorMessage = "切换播放速度相同，请选择其它播放速度";
                            break;
                        case 30009:
                            errorMessage = "未开始播放视频不能切换清晰度，请先播放视频";
                            break;
                        case 30010:
                            errorMessage = "未开始播放视频不能切换播放速度，请先播放视频";
                            break;
                        case 30012:
                            errorMessage = "视频问答数据加载失败，请重新播放或者切换网络重新播放";
                            break;
                        case 30014:
                            errorMessage = "视频没有这个清晰度，请切换其它清晰度";
                            break;
                        case 30015:
                            errorMessage = "播放授权获取失败，请重新播放或者切换网络重新播放或者向管理员反馈";
                            break;
                        case 30017:
                            errorMessage = "视频异常结束，请重新播放或者向管理员反馈";
                            break;
                        case 30018:
                            errorMessage = "检测到拒绝读取存储设备，请先为应用程序分配权限，再重新播放";
                            break;
                        case 30020:
                            errorMessage = "当前音频无法播放，请向管理员反馈";
                            break;
                        case 30021:
                            errorMessage = "找不到缓存的音频文件，请连网后重新下载";
                            break;
                        case 30022:
                            errorMessage = "未开始播放不能切换到音频，请先开始播放";
                            break;
                        case 30023:
                            errorMessage = "未开始播放不能切换到视频，请先开始播放";
                            break;
                        case 30024:
                            errorMessage = "本地音频文件损坏，请重新下载";
                            break;
                    }
                    errorMessage += "(error code " + errorCode + ")";

                    showError(errorMessage);
                }
                // Returns true for every code once the error panel has been shown.
                return true;
            }
        });

        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            @Override
            public boolean onError() {
                // General player errors use one fixed message carrying code 20001, shown both in
                // the error panel and as a toast.
                String errorMessage = "当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)";
                showError(errorMessage);
                Toast.makeText(VideoPlayerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Each upward step on the left side raises brightness by 5, capped at 100. end
                // tells lightView whether the gesture has finished.
                int light = videoView.getBrightness(VideoPlayerActivity.this);
                light += 5;
                if (light > 100) {
                    light = 100;
                }
                videoView.setBrightness(VideoPlayerActivity.this, light);
                lightView.setLightPercent(light, end);
            }
        });

        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Each downward step lowers brightness by 5, floored at 0. From 3 the result would
                // be -2, which is clamped to 0.
                int light = videoView.getBrightness(VideoPlayerActivity.this);
                light -= 5;
                if (light < 0) {
                    light = 0;
                }
                videoView.setBrightness(VideoPlayerActivity.this, light);
                lightView.setLightPercent(light, end);
            }
        });

        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Each upward step on the right side raises volume by 10, capped at 100. From 95
                // this gives 105, clamped to 100.
                int volume = videoView.getVolume();
                volume += 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
                volumeView.setVolume(volume, end);
            }
        });

        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Each downward step lowers volume by 10, floored at 0.
                int volume = videoView.getVolume();
                volume -= 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
                volumeView.setVolume(volume, end);
            }
        });

        videoView.setOnChangeModeListener(new IPolyvOnChangeModeListener() {
            @Override
            public void onChangeMode(String mode) {
                // The audio overlay shows for every mode except "video". The switch is also
                // tracked, with one label for video and another for audio.
                audioPlayingView.setVisibility(("video".equals(mode)) ? View.GONE : View.VISIBLE);
                trackPlayAction("video".equals(mode)?"切换为视频":"切换为音频");
            }
        });

        videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onPlay() {
                trackPlayAction("播放");
            }

            @Override
            public void onPause() {
                // A pause raised while destroying, or after handing off to the floating view, is
                // not recorded as a user pause.
                if(destroyed || floatingShown){
                    return;
                }
                trackPlayAction("暂停");
            }

            @Override
            public void onCompletion() {
            }
        });

        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, boolean end) {

                // A swipe starts from the current position when seekPosition is 0. Each non-final
                // callback steps back 10 seconds. The final callback seeks, then resets
                // seekPosition to 0 for the next swipe.
                if (seekPosition == 0) {
                    seekPosition = videoView.getCurrentPosition();
                }
                if (end) {
                    if (seekPosition < 0) seekPosition = 0;
                    videoView.seekTo(seekPosition);
                    // A video that had already completed is started again after seeking back.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                    seekPosition = 0;
                } else {
                    seekPosition = seekPosition - 1000 * 10;
                    // Reaching zero is stored as -1, not 0, so the next callback does not take it
                    // for a fresh swipe and restart from the playback position. From 25000 ms the
                    // steps give 15000, 5000, then -1, and it stays at -1. On end, -1 is clamped
                    // to 0 and the video seeks to the start.
                    if (seekPosition <= 0) seekPosition = -1;
                }
                progressView.updateProgress(seekPosition, videoView.getDuration(), end, false);
            }
        });

        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, boolean end) {

                // Right swipes use the same 0 sentinel but step forward 10 seconds, capped at the
                // duration.
                if (seekPosition == 0) {
                    seekPosition = videoView.getCurrentPosition();
                }
                if (end) {
                    if (seekPosition > videoView.getDuration()) seekPosition = videoView.getDuration();
                    // If playback has completed and the target equals the duration, nothing is
                    // sought or started, so the video stays finished. With a 60000 ms duration, a
                    // forward swipe on a completed video is capped at 60000 and does nothing.
                    if (!videoView.isCompletedState()) {
                        videoView.seekTo(seekPosition);
                    } else if (videoView.isCompletedState() && seekPosition != videoView.getDuration()) {
                        videoView.seekTo(seekPosition);
                        videoView.start();
                    }
                    seekPosition = 0;
                } else {
                    seekPosition = seekPosition + 1000 * 10;
                    if (seekPosition > videoView.getDuration()) {
                        seekPosition = videoView.getDuration();
                    }
                }
                // The final argument tells progressView the direction: false for left swipes, true
                // for right.
                progressView.updateProgress(seekPosition, videoView.getDuration(), end, true);
            }
        });

        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean left, boolean end) {
                // A tap toggles the controller only while the player is in a playback state or
                // ended by an exception; other taps are ignored.
                if (videoView.isInPlaybackState() ||
                        (videoView.isExceptionCompleted() && mediaController != null)) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });

        // Retry hides the panel and reloads with the stored bitrate directly, without play's
        // mobile-data check.
        errorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                playVideo(vid, bitrate);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change that reaches here is tracked, with one label for landscape
        // and the other for any other orientation.
        trackPlayAction(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE?"全屏":"恢复小窗口");
    }

    /**
     * Shows the in-player error panel with msg. playVideo and the retry button hide it again.
     */
    public final void showError(String msg){
        errorLayout.setVisibility(View.VISIBLE);
        errorContent.setText(msg);
    }

    /**
     * Reads the state of the mobile network. If it is connected, a toast appears 95 dp below the
     * top edge and bitrate is lowered to the liuChang level before playVideo loads vid. Because
     * the field keeps the lowered value, the retry button also uses it.
     */
    private void play(){
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && NetworkInfo.State.CONNECTED == info.getState())
            connected = true;
        if(connected){
            Toast toast = SafeToast.makeCustomToast(getApplicationContext(), "当前处于移动数据网络");
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) ThemeUtils.dpToPx(getApplicationContext(), 95));
            toast.show();
            bitrate = PolyvBitRate.liuChang.getNum();
        }
        playVideo(vid, bitrate);
    }

    /**
     * Loads vid at the given bit rate into the shared player. An empty or null vid returns with
     * nothing changed. Otherwise the error panel, cover and overlays are hidden, current playback
     * is released, and setVid starts the new video. Any exception is logged and swallowed, so the
     * page stays open with whichever views were already hidden.
     */
    public final void playVideo(String vid, int bitrate){
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        errorLayout.setVisibility(View.GONE);
        try {
            if (coverImage != null && coverImage.getVisibility() == View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
            // Releasing first stops the previous video before setVid loads the new one on the same
            // view.
            videoView.release();
            mediaController.hide();
            loadingProgress.setVisibility(View.GONE);
            auxiliaryVideoView.hide();
            auxiliaryLoadingProgress.setVisibility(View.GONE);
            // The progress overlay's maximum drops to 0 until onPrepared sets the new duration.
            progressView.setViewMaxValue(0);
            videoView.setVid(vid, bitrate, false);
            // The audio overlay is shown whenever the player is not in "video" mode, matching the
            // onChangeMode callback.
            audioPlayingView.setVisibility(!"video".equals(videoView.getCurrentMode()) ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            Log.e("videoPlay", "video exp="+e.toString());
        }
    }

    /**
     * @see BaseActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        // Removing any floating view first lets this page take the shared layout back. If the
        // layout is gone, or now sits under a different parent, it is reattached and the listeners
        // are bound again.
        super.onResume();
        if(FloatingViewManager.getInstance().floatingView!=null){
            FloatingViewManager.getInstance().remove();
        }
        RelativeLayout playerView =  VideoPlayerManager.getInstance().playerLayout;
        if(playerView == null){
            initPlayerView();
            setupPlayerListeners();
        }else{
            LinearLayout root = (LinearLayout) findViewById(R.id.player_layout);
            ViewGroup parent = (ViewGroup)playerView.getParent();
            if(root != parent){
                initPlayerView();
                setupPlayerListeners();
            }
        }
        // onActivityResume runs only when the onActivityStop call made in onStop returned true.
        if (resumeAfterActivityResult) videoView.onActivityResume();
        if(mediaController != null){
            // Turns the orientation listener back on, pairing with the disable in onPause.
            mediaController.orientationController.listener.enable();
        }
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clears gesture state and hides the progress, volume and brightness overlays, so a
        // half-finished gesture does not stay on screen after pausing.
        videoView.clearGestureInfo();
        if (progressView.centerLayout != null) {
            progressView.centerLayout.setVisibility(View.GONE);
        }
        if (volumeView.volumeLayout != null) {
            volumeView.volumeLayout.setVisibility(View.GONE);
        }
        if (lightView.lightLayout != null) {
            lightView.lightLayout.setVisibility(View.GONE);
        }
        mediaController.orientationController.listener.disable();
        // Recorded after super.onPause, while the player state still reflects what the user saw.
        wasPlaying = videoView.isPlaying();
    }

    /**
     * @see Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // In video mode the player's own stop handling runs, and its result decides the resume
        // call. In any other mode, if VideoPlayerManager still has a video view,
        // FloatPolyvVideoView.show receives the player with the current videoInfo, and
        // floatingShown mutes the pause tracking that follows.
        if ("video".equals(videoView.getCurrentMode())) {
            resumeAfterActivityResult = videoView.onActivityStop();
        }else{
            if(VideoPlayerManager.getInstance().getVideoView() != null){
                FloatPolyvVideoView.show(this,false,videoInfo);
                floatingShown = true;
            }
        }

    }

    /**
     * @see BaseActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is destroyed only in video mode; in other modes it is left to the
        // floating view. destroyed is set before destroyPlayer, so a pause callback raised during
        // teardown is not tracked.
        if (videoView != null && "video".equals(videoView.getCurrentMode())) {
            destroyed = true;
            if(wasPlaying) trackPlayAction("退出播放");
            VideoPlayerManager.getInstance().destroyPlayer();
        }
        // Removes the listener that onCreate registered, so VideoStateNotifier stops calling into
        // this finished activity.
        VideoStateNotifier.getInstance().removeListener(this);
        mediaController.disable();
    }

    @Override
    public final void onConfirm(int action) {
        // Confirming action 291 reloads the current vid at the liuChang level, without changing
        // the stored bitrate.
        if(291 == action){
            playVideo(vid, PolyvBitRate.liuChang.getNum());
        }
    }

    @Override
    public final void onCancel(int action) {
        // Cancelling action 291 shows the cover's back and play buttons again, so the user can
        // start playback later.
        if(291 == action){
            backBtn.setVisibility(View.VISIBLE);
            coverPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFocusChanged(VideoModels.VideoItem videoInfo,boolean isFromRegister) {
        if(videoInfo != null){
            if(isFromRegister && videoView.isPlaying()){
                trackPlayAction("退出播放");
            }
            contentLayout.setVisibility(View.VISIBLE);
            this.vid = videoInfo.vid;
            this.videoInfo = videoInfo;
            play();
        }else{
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onVideoUpdated(VideoModels.VideoItem videoInfo) {
        if(videoInfo !=null){
            if(videoView.isPlaying()){
                trackPlayAction("退出播放");
            }
            this.vid = videoInfo.vid;
            this.videoInfo = videoInfo;
            play();
        }
    }

    @Override
    public final boolean shouldShowFloatingView() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back toggles the orientation instead of leaving the page; in portrait it
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&  ScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.toggleOrientation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds the launch intent with a seekTime of 0, so playback starts from the beginning.
     */
    public static Intent createIntent(Context context, String vid) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("vid",vid);
        intent.putExtra("seekTime",0);
        return intent;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tab and marks its custom view, set in onCreate, as selected.
        if(tab != null && viewPager != null){
            viewPager.setCurrentItem(tab.getPosition());
            tab.select();
            View view = tab.getCustomView();
            view.setSelected(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Sends one tracking event with the current video's fields, its duration and its current
     * position, which is passed twice, plus a fixed page label. Nothing is sent until videoInfo
     * has been set and videoView is bound.
     */
    private void trackPlayAction(String detail){
        if(videoInfo !=null && videoView != null){
            VideoTracking.trackVideoPlay(videoInfo.ygName,videoInfo.title,
                    videoInfo.uid,videoInfo.category,videoInfo.publishTime,
                    String.valueOf(videoView.getDuration()),String.valueOf(videoView.getCurrentPosition()),
                    String.valueOf(videoView.getCurrentPosition()),detail,"投顾视频详情页");
        }
    }
}
