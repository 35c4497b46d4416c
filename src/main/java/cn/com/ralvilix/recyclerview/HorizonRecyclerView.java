/*
 * A RecyclerView that, during a horizontal drag, asks its parent to stop intercepting touch events
 * so the parent's own scrolling does not take over the gesture. onTouchEvent lets RecyclerView
 * handle each event first, then tracks the active pointer and its starting x. Once the x travel
 * passes the touch slop on a horizontally scrolling layout manager, it enters its own drag state
 * and calls requestDisallowInterceptTouchEvent on each further move. The state lives in
 * mScrollPointerId, mLastTouchX and mScrollState and is reset on up or cancel.
 */
package cn.com.ralvilix.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决RecyclerView横向滑动时与父容器的滑动冲突
 */
public class HorizonRecyclerView extends RecyclerView {

    /**
     * Set only on down and pointer changes, never on move, so dx is the total travel since the
     * finger went down.
     */
    private int mLastTouchX;
    private int mTouchSlop;
    /**
     * A drag state separate from RecyclerView's own scroll state.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mScrollPointerId;


    @SuppressWarnings("unused")
    public HorizonRecyclerView(Context context) {
        this(context, null);
    }


    @SuppressWarnings("unused")
    public HorizonRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HorizonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollPointerId = -1;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // RecyclerView scrolls as usual, and its result is what this method returns, except when
        // the tracked pointer is missing on a move.
        final boolean handled = super.onTouchEvent(e);
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                mLastTouchX = (int) (e.getX() + 0.5f);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = e.getPointerId(actionIndex);
                mLastTouchX = (int) (e.getX(actionIndex) + 0.5f);
                break;

            case MotionEvent.ACTION_MOVE: {
                final int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    Log.e("xx",
                            "Error processing scroll; pointer index for id " + mScrollPointerId +
                                    " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (e.getX(index) + 0.5f);
                int dx = mLastTouchX - x;
                boolean startScroll = false;

                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (getLayoutManager().canScrollHorizontally()) {
                        // With a slop of 8, a down at x 100 and a move to 90 give dx 10, which
                        // starts the drag with dx reduced to 2.
                        if (Math.abs(dx) > mTouchSlop) {
                            if (dx > 0) {
                                dx -= mTouchSlop;
                            } else {
                                dx += mTouchSlop;
                            }
                            startScroll = true;
                        }
                    }

                    if (startScroll) {
                        mScrollState = SCROLL_STATE_DRAGGING;
                    }
                }

                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    if (getLayoutManager().canScrollHorizontally()) {
                        if (dx != 0) {
                            // Once dragging, every move with x travel repeats the request, so the
                            // parent keeps out for the rest of the gesture.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }

                }
            }

            break;

            case MotionEvent.ACTION_POINTER_UP: {
                final int index = e.getActionIndex();
                if (e.getPointerId(index) == mScrollPointerId) {
                    // When the tracked finger lifts, tracking moves to the other finger at index 0
                    // or 1.
                    final int newIndex = index == 0 ? 1 : 0;
                    mScrollPointerId = e.getPointerId(newIndex);
                    mLastTouchX = (int) (e.getX(newIndex) + 0.5f);
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The drag state resets when the last finger lifts or the gesture is cancelled, so
                // the next gesture must pass the slop again.
                mScrollState = SCROLL_STATE_IDLE;
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports true for every direction, including at either end of the content.
        return true;
    }

}
