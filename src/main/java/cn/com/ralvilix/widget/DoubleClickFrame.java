/*
 * Feeds touches headed for its children to a GestureDetector and calls the registered listener on
 * a double tap; with no listener set, the tap is still consumed by the detector and nothing
 * happens. Only the one-argument constructor exists, so the layout can't be inflated from XML.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A linear layout that reports a double tap anywhere on it; the touches still reach its children.
 */
public class DoubleClickFrame extends LinearLayout {

    public interface DoubleClickListener {
        void onDoubleClick();
    }

    private DoubleClickListener listener;
    private final GestureDetector detector;

    public DoubleClickFrame(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector only watches; returning false never takes the gesture away, so children
        // still get their taps.
        detector.onTouchEvent(ev);
        return false;
    }
}
