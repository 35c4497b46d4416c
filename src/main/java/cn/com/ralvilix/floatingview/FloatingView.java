package cn.com.ralvilix.floatingview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view that FloatingViewManager keeps floating over the content of each BaseActivity.
 */
public abstract class FloatingView extends FrameLayout implements FloatingMarker {

    public FloatingView(Context context) {
        super(context);
    }

    /**
     * Called by FloatingViewManager.remove before the view leaves its container.
     */
    public abstract void onDestroy();
}
