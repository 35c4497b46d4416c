// Stand-in for the Polyv video SDK's ad and teaser player (video.auxiliary.PolyvAuxiliaryVideoView).
// No ads or teasers come from the Polyv service here, so it stays hidden and plays nothing.
package com.easefun.polyvsdk.video.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;

public class PolyvAuxiliaryVideoView extends FrameLayout {
    private View bufferingIndicator;
    private IPolyvOnPlayPauseListener playPauseListener;

    public PolyvAuxiliaryVideoView(Context context) {
        this(context, null);
    }

    public PolyvAuxiliaryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setPlayerBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener listener) {
        playPauseListener = listener;
    }

    public void hide() {
        setVisibility(GONE);
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(GONE);
    }
}
