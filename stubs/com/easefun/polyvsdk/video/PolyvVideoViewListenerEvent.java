// Stand-in for the Polyv video SDK's listener holder (video.PolyvVideoViewListenerEvent): the
// callbacks that a PolyvVideoView reports to.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

/**
 * In this stub the setters only store the listeners and nothing ever calls them, unlike the Polyv
 * player, which reports preparing, play and pause, errors and gestures to them.
 */
public abstract class PolyvVideoViewListenerEvent extends FrameLayout {
    IPolyvOnPreparedListener2 preparedListener;
    IPolyvOnVideoPlayErrorListener2 videoPlayErrorListener;
    IPolyvOnPlayPauseListener playPauseListener;
    IPolyvOnVideoStatusListener videoStatusListener;
    IPolyvOnErrorListener2 errorListener;
    IPolyvOnChangeModeListener changeModeListener;
    IPolyvOnGestureClickListener gestureClickListener;
    IPolyvOnGestureLeftUpListener gestureLeftUpListener;
    IPolyvOnGestureLeftDownListener gestureLeftDownListener;
    IPolyvOnGestureRightUpListener gestureRightUpListener;
    IPolyvOnGestureRightDownListener gestureRightDownListener;
    IPolyvOnGestureSwipeLeftListener gestureSwipeLeftListener;
    IPolyvOnGestureSwipeRightListener gestureSwipeRightListener;

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        preparedListener = l;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 l) {
        videoPlayErrorListener = l;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener l) {
        playPauseListener = l;
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener l) {
        videoStatusListener = l;
    }

    public void setOnErrorListener(IPolyvOnErrorListener2 l) {
        errorListener = l;
    }

    public void setOnChangeModeListener(IPolyvOnChangeModeListener l) {
        changeModeListener = l;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener l) {
        gestureClickListener = l;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener l) {
        gestureLeftUpListener = l;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener l) {
        gestureLeftDownListener = l;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener l) {
        gestureRightUpListener = l;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener l) {
        gestureRightDownListener = l;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener l) {
        gestureSwipeLeftListener = l;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener l) {
        gestureSwipeRightListener = l;
    }
}
