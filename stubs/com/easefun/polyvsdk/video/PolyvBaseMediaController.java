// Stand-in for the Polyv video SDK's media controller base (video.PolyvBaseMediaController): the
// controls that a PolyvVideoView is given and shows.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PolyvBaseMediaController extends FrameLayout {

    public PolyvBaseMediaController(Context context) {
        super(context);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setMediaPlayer(IPolyvVideoView player);

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void show(int timeout);

    public abstract void show();

    public abstract void destroy();

    public abstract void setAnchorView(View view);

    public abstract void release();
}
