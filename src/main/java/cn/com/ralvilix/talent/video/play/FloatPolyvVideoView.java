/*
 * Shows a floating window that plays a video's sound through the single PolyvVideoView shared via
 * VideoPlayerManager, with a title, a progress pie, and play/pause and close controls. show either
 * reuses the current floating view of this type or removes any other kind, then loads the item's
 * vid into the player in audio priority mode and wires its listeners. A Runnable driven by a
 * Handler refreshes the pie once a second while playback is before the end. Taps go through a
 * GestureDetector and are routed by hit-testing the title, the progress area and the close button.
 */
package cn.com.ralvilix.talent.video.play;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.floatingview.FloatingView;
import cn.com.ralvilix.floatingview.FloatingViewManager;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.VideoNavigator;
import cn.com.ralvilix.talent.video.VideoTracking;
import cn.com.ralvilix.talent.video.data.PolyvSdkManager;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.widget.ProgressPieView;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;

/**
 * 视频 仅播放声音的 悬浮窗
 */

public class FloatPolyvVideoView extends FloatingView implements GestureDetector.OnGestureListener {

    ProgressPieView progressPie;
    /**
     * Holds the most recently started progress task so it can be cancelled on pause, on
     * completion, on opening the full player and in onDestroy.
     */
    Runnable progressRunnable = null;
    Handler mHandler = new Handler();
    /**
     * When true, each onPlay also reports a "播放" event; it is set on every show call.
     */
    boolean autoReport = false;

    private PolyvVideoView videoView;
    private TextView titleView;
    private View closeButton, progressArea;
    ImageView playButton;

    private GestureDetector gestureDetector;
    private VideoModels.VideoItem videoItem;

    private String url = null;

    private FloatPolyvVideoView(Context context) {
        super(context);
        //加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.video_play_media_float_audio_view, this);
        progressPie = contentView.findViewById(R.id.progressPieView);
        titleView = contentView.findViewById(R.id.titleTv);
        closeButton = contentView.findViewById(R.id.close);

        progressArea = contentView.findViewById(R.id.progressRl);
        playButton = contentView.findViewById(R.id.progressBtn);
        // Selected means not playing: a tap on a selected button starts playback, onPlay clears
        // the state and onCompletion sets it again.
        playButton.setSelected(true);

        // The player is shared, so it is built here only if the manager does not yet hold one.
        videoView = VideoPlayerManager.getInstance().getVideoView();
        if (null == videoView) {
            if (null == VideoPlayerManager.getInstance().playerLayout) {
                //不存在，则创建
                VideoPlayerManager.getInstance().playerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.polyv_activity_player_video, null);
            }

            RelativeLayout playerLayout = VideoPlayerManager.getInstance().playerLayout;
            ViewParent parent = playerLayout.getParent();
            // A view can have only one parent, so the shared layout is detached from wherever it
            // was last shown; otherwise addView would throw IllegalStateException.
            if (parent != null) {
                ((ViewGroup) parent).removeView(playerLayout);
            }

            ViewGroup contentLayout = contentView.findViewById(R.id.view_layout);
            contentLayout.addView(playerLayout);

            // Asked for again now that the player layout has been placed in this window.
            videoView = VideoPlayerManager.getInstance().getVideoView();
        }
        gestureDetector = new GestureDetector(getContext(), this);
    }

    // 显示音频浮窗
    public static void show(Context context, boolean needReport, VideoModels.VideoItem item) {
        FloatingView view = FloatingViewManager.getInstance().floatingView;
        FloatPolyvVideoView floatView = null;

        // When an existing audio window switches items, the old item is first reported as quit if
        // it was still playing.
        if (view instanceof FloatPolyvVideoView) {
            floatView = (FloatPolyvVideoView) view;

            PolyvVideoView player = floatView.getPolyvVideoView();
            if (null != player && player.isPlaying()) {
                floatView.reportPlayEvent("退出播放");
            }
        } else if (null != view) {
            FloatingViewManager.getInstance().remove();
        }

        //创建新的
        if (floatView == null) {
            floatView = new FloatPolyvVideoView(context);
            floatView.setLayoutParams(getParams());
            FloatingViewManager manager = FloatingViewManager.getInstance();
            context.getApplicationContext();
            // Registration happens under the manager's lock and only if no floating view is set,
            // so the window is added to the container at most once.
            synchronized (manager) {
                if (manager.floatingView == null) {
                    manager.floatingView = floatView;
                    if (manager.container != null) {
                        manager.container.addView(manager.floatingView);
                    }
                }
            }
        }

        floatView.autoReport = needReport;
        floatView.videoItem = item;

        if (floatView.videoView != null && floatView.videoItem != null) {
            // The listeners capture this final reference, so later callbacks update the window
            // being configured now.
            final FloatPolyvVideoView current = floatView;
            try {
                //使用视频id初始化视频播放器
                VideoItem videoItem = item;
                if (!TextUtils.isEmpty(videoItem.vid)) {
                    floatView.videoView.setOpenAd(false);
                    floatView.videoView.setOpenTeaser(false);
                    floatView.videoView.setOpenPreload(true, 2);

                    floatView.videoView.setAutoContinue(true);
                    floatView.videoView.setNeedGestureDetector(true);

                    floatView.getPolyvVideoView().setOnPreparedListener(new IPolyvOnPreparedListener2() {
                        @Override
                        public void onPrepared() {
                            // The progress task stops itself while the duration is still unknown,
                            // so it is restarted once the player is prepared.
                            current.startProgressUpdates();
                        }
                    });

                    //异常监听
                    floatView.videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
                        @Override
                        public boolean onVideoPlayError(int what) {
                            if (what == 20010) {
                                //出现该错误码时重新初始化SDK
                                PolyvSdkManager.getInstance().init(current.getContext().getApplicationContext());
                            }
                            return true;
                        }
                    });

                    floatView.videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
                        @Override
                        public void onPause() {
                            current.reportPlayEvent("暂停");

                        }

                        @Override
                        public void onPlay() {
                            current.playButton.setSelected(false);
                            if (current.autoReport)
                                current.reportPlayEvent("播放");

                        }

                        @Override
                        public void onCompletion() {
                            if (current.mHandler != null && current.progressRunnable != null) {
                                current.mHandler.removeCallbacks(current.progressRunnable);
                            }

                            current.progressPie.setProgress(1);
                            current.playButton.setSelected(true);
                        }
                    });

                    // Releases whatever the shared player was playing before the new vid is
                    // loaded.
                    floatView.videoView.release();
                    floatView.videoView.setVid(videoItem.vid, PolyvBitRate.liuChang.getNum(), false);
                    floatView.videoView.setPriorityMode("audio");
                }
            } catch (Exception e) {
                Log.e("videoPlay", "floating video exp=" + e.toString());
            }
        }

        //视频进度更新
        floatView.startProgressUpdates();

        if (null != item) {
            floatView.titleView.setText(item.title);
        }
    }

    /**
     * 配置FloatingView浮窗参数
     */
    private static FrameLayout.LayoutParams getParams() {
        // 设置浮窗的位置和大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 此处指示靠下、靠起始边
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // 左边距13，下边距130，上、右边距保持不变
        params.setMargins(13, params.topMargin, params.rightMargin, 130);
        return params;
    }

    //视频进度更新
    final void startProgressUpdates() {
        if (mHandler != null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposts only while the duration is known and the position is before the end,
                    // so the loop stops by itself at completion or before preparation.
                    if (videoView != null && videoView.getDuration() > 0 && videoView.getCurrentPosition() < videoView.getDuration()) {
                        //总时长取整到秒
                        int current = videoView.getCurrentPosition();
                        // The duration is cut to whole seconds; for example, a position of 45000
                        // ms and a duration of 90500 ms give a total of 90000 and a pie at 0.5.
                        int total = (videoView.getDuration() / 1000) * 1000;

                        float percent = current / (total * 1.0f);
                        progressPie.setProgress(percent);

                        mHandler.postDelayed(this, 1000);
                    }
                }
            };

            mHandler.postDelayed(progressRunnable, 0);
        }
    }

    public String getUrl() {
        return url;
    }

    //播放上报
    public final void reportPlayEvent(String dropScene) {
        VideoItem item = videoItem;
        // Nothing is reported without an item or a player.
        if (null != item && null != videoView) {
            VideoTracking.trackVideoPlay(item.ygName, item.title, item.uid, item.category, item.publishTime,
                    String.valueOf(videoView.getDuration()), String.valueOf(videoView.getCurrentPosition()),
                    String.valueOf(videoView.getCurrentPosition()), dropScene, "音频浮窗");
        }
    }

    // 响应触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Returning true claims the whole gesture, so the detector also receives the events after
        // ACTION_DOWN and can recognise single taps.
        return true;
    }

    //关闭
    @Override
    public final void onDestroy() {
        // Drops every pending message, including any progress task, before the shared player is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        VideoPlayerManager.getInstance().destroyPlayer();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Regions are tested in the order title, progress area, close; the first hit wins, and
        // taps elsewhere do nothing.
        if (isTouchInside(event, titleView)) {
            if (videoItem != null) {
                //停止进度更新
                if (mHandler != null && progressRunnable != null) {
                    mHandler.removeCallbacks(progressRunnable);
                }

                VideoNavigator.startVideoPlayer(getContext(), videoItem.vid);

                VideoTracking.trackEntryClick(videoItem.ygName, videoItem.title, videoItem.uid,
                        videoItem.category, videoItem.publishTime, "视频标题", "音频浮窗");
            }
        } else if (isTouchInside(event, progressArea)) {
            //播放/暂停
            if (playButton != null) {
                if (playButton.isSelected()) {
                    videoView.start();
                    startProgressUpdates();
                } else {
                    if (progressRunnable != null) {
                        mHandler.removeCallbacks(progressRunnable);
                    }

                    videoView.pause();
                }

                // The selection flips after the action, so it again reflects whether playback was
                // just started or paused.
                playButton.setSelected(!playButton.isSelected());
            }

        } else if (isTouchInside(event, closeButton)) {
            //关闭
            if (videoView.isPlaying()) {
                // Quitting while playing is reported before the window is removed.
                reportPlayEvent("退出播放");
            }
            FloatingViewManager.getInstance().remove();
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    private static boolean isTouchInside(MotionEvent event, View view) {
        // Compares the event's coordinates with the view's left, top, right and bottom, which are
        // relative to that view's parent; the left edge is excluded and the other edges are
        // included.
        if (event.getX() > view.getLeft() && event.getX() <= view.getRight() &&
                event.getY() >= view.getTop() && event.getY() <= view.getBottom()) {
            return true;
        }

        return false;
    }

    public PolyvVideoView getPolyvVideoView() {
        return videoView;
    }
}
