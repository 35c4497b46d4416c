/*
 * A horizontal pager that lays its children side by side and shows one at a time by scrolling its
 * own content in multiples of its width. currentScreen is the shared state: onMeasure scrolls to
 * it, snapToScreen animates toward it through the Scroller that computeScroll steps each frame,
 * and setToScreen jumps there directly. Swipes are handled only after setAllowSwitchAction(true).
 * onInterceptTouchEvent takes over a drag once it passes the touch slop. onTouchEvent then moves
 * the content with the finger and, on release, picks the target screen by fling speed or by
 * nearest position.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SwitchLayout extends ViewGroup {

    private SwitchAnimationListener switchListener = null;

    private int currentScreen = 0;
    private int defaultScreen = 0;

    // -------- touch state-----------
    private static final int TOUCHSTATE_REST = 0;
    private static final int TOUCHSTATE_SCROLLING = 1;

    private float lastX = 0;
    private int touchState = TOUCHSTATE_REST;
    // -------- touch state-----------
    private int touchSlop;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private boolean allowSwitch = false;

    public SwitchLayout(Context context) {
        this(context, null, 0);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScroller = new Scroller(context);
        currentScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The target is clamped to 0..childCount-1, and with no children it becomes 0. The animation
     * lasts twice the pixel distance in ms: width 720, scrollX 0 and target 1 give distance 720
     * over 1440 ms.
     */
    public final void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        int distance = 0;
        int screenW = getWidth();
        // Before the first layout getWidth returns 0, so the display width is used instead; this
        // cast requires the context to be an Activity.
        if (whichScreen != 0 && screenW == 0) {
            final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            screenW = localDisplayMetrics.widthPixels;
        }
        distance = (screenW * whichScreen) - getScrollX();
        mScroller.startScroll(getScrollX(), 0, distance, 0, Math.abs(distance) * 2);
        currentScreen = whichScreen;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's current position and requests another frame until
        // the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCurScreen() {
        return currentScreen;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean ret = false;
        if (allowSwitch) {
            final int action = event.getAction();

            // Once a swipe has started, later moves are intercepted without rechecking, so
            // children stop receiving them.
            if (action == MotionEvent.ACTION_MOVE && touchState != TOUCHSTATE_REST) {
                return true;
            }

            final float x = event.getX();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // A down event during a running snap is intercepted at once, which lets the user
                // catch the moving page.
                touchState = mScroller.isFinished() ? TOUCHSTATE_REST : TOUCHSTATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCHSTATE_REST;
                break;

            case MotionEvent.ACTION_MOVE:
                final int diffX = (int) Math.abs(lastX - x);
                // lastX is not updated on moves here, so this measures total horizontal drift from
                // the down point.
                if (diffX > touchSlop) {
                    touchState = TOUCHSTATE_SCROLLING;
                    System.out.println("- move");
                }
                break;
            }

            if (touchState != TOUCHSTATE_REST) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible children are placed left to right at their measured widths, all from top 0, and
        // GONE children take no space. Since onMeasure gives each child this view's exact width,
        // screen i sits at offset i*width while all children are visible.
        int curScreenWidth = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int w = childView.getMeasuredWidth();
                childView.layout(curScreenWidth, 0, curScreenWidth + w, childView.getMeasuredHeight());
                curScreenWidth += w;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An exact width is required because each child is measured with this same spec and screen
        // offsets are multiples of it; wrap_content width throws.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        MeasureSpec.getMode(heightMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The current screen's offset is reapplied after every measure, so a width change keeps
        // the page aligned: screen 2 at width 600 becomes scrollX 1200.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!allowSwitch) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            lastX = x;
            break;

        case MotionEvent.ACTION_MOVE:
            // The content follows the finger; moving right makes x grow, which gives a negative
            // delta and scrolls back toward earlier screens.
            final int deltaX = (int) (lastX - x);
            lastX = x;
            scrollBy(deltaX, 0);
            break;

        case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = mVelocityTracker;
            // The velocity is in pixels per second; a positive value is a rightward fling.
            velocityTracker.computeCurrentVelocity(1000);
            final int velocityX = (int) velocityTracker.getXVelocity();

            // A fling above 600 px/s to the right goes back one screen and one below -600 goes
            // forward. Otherwise the nearest screen wins: width 720 and scrollX 1000 give
            // (1000+360)/720 = 1.
            if (velocityX > 600 && currentScreen > 0) {
                // fling enough to move left
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                snapToScreen(currentScreen + 1);
            } else {
                final int w = getWidth();
                snapToScreen((getScrollX() + (w / 2)) / w);
            }
            if (mVelocityTracker != null) {
                // The tracker is released on lift, so the next gesture obtains a fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            touchState = TOUCHSTATE_REST;
            break;

        case MotionEvent.ACTION_CANCEL:
            touchState = TOUCHSTATE_REST;
            break;
        }

        // While switching is allowed every event is consumed, so after a down the following moves
        // and the up are delivered here.
        return true;
    }

    public void setAllowSwitchAction(boolean enabled) {
        allowSwitch = enabled;
    }

    public void setOnSwitchAnimationListener(SwitchAnimationListener listener) {
        switchListener = listener;
    }

    /**
     * Jumps to the given screen without animation, clamped to the range of children.
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        // Before layout getWidth is 0 and this scrolls to 0, but currentScreen is already set and
        // onMeasure reapplies the correct offset.
        scrollTo(whichScreen * getWidth(), 0);
    }

}
