/*
 * Lets the rows of a list be reordered by dragging. A touch on a row's grabber view copies that
 * row into a floating image shown through the window manager. Move events slide the image, resize
 * rows to open a gap at the target slot and scroll the list near its edges, and the release
 * reports the original and target positions to the drop listener. onInterceptTouchEvent starts a
 * drag and records the offsets, bounds and positions that onTouchEvent reads; a drag is live while
 * dragView is non-null, and clearDragView ends it. The remove_mode attribute adds fling and
 * release-edge gestures that end a drag without a drop.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ralvilix.global.R;

/**
 * TouchListView
 * ListView whose rows can be reordered by dragging their grabber.
 */

public class TouchListView extends ListView {

    private final int mTouchSlop;
    private ImageView dragView;
    /**
     * Distance from the touched row's top to the finger, in list coordinates; keeps the floating
     * image at the same grab point as the finger moves.
     */
    private int touchOffsetY;
    /**
     * Screen y minus list y at the down event, which is the list's top on screen; adding it turns
     * a list y into a window y for the floating image.
     */
    private int touchOffsetRawY;
    /**
     * Finger y below which moves scroll the list down, and above which they scroll it up. At drag
     * start the bounds are widened around the touch point; they snap back to the list's thirds
     * once the finger reaches the middle band.
     */
    private int lowerScrollBound;
    private int upperScrollBound;
    /**
     * Adapter position of the row being dragged, fixed for the whole drag.
     */
    private int originalPosition;
    /**
     * Current target position; it is updated on each move and passed to onDrop on release, and is
     * AdapterView.INVALID_POSITION when the finger is below every row.
     */
    private int dropPosition;
    private WindowManager.LayoutParams dragLayoutParams;
    private WindowManager windowManager;
    private Bitmap dragBitmap;
    private DragListener dragListener;
    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * Value of the remove_mode attribute, or -1 when it is not set. Mode 0 creates the fling
     * detector; modes 1 and 2 end a drag without a drop when it is released near the right or left
     * edge.
     */
    private int removeMode = -1;
    private GestureDetector mGestureDetector;
    /**
     * Scratch rectangle reused by the grabber hit test, the drop-slot probe and the release and
     * fling edge checks.
     */
    private Rect mTempRect = new Rect();
    /**
     * List height captured when a drag starts; the scroll bounds and the scroll anchor are
     * computed from it.
     */
    private int mHeight;
    /**
     * Row heights in pixels: normal for a row at rest, expanded for the row that opens the drop
     * gap. Expanded defaults to normal when it is not styled.
     */
    private int normalHeight = -1;
    private int expandedHeight = -1;
    /**
     * Id of the view a row must contain to be draggable; -1 until the grabber attribute is read.
     */
    private int grabberId = -1;
    private int dragBackgroundColor = 0;

    public TouchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TouchListView, 0,  0);
            // Heights are read as pixel sizes; normal_height falls back to 0 when it is not set.
            normalHeight = styledAttrs.getDimensionPixelSize(R.styleable.TouchListView_normal_height, 0);
            expandedHeight = styledAttrs.getDimensionPixelSize(R.styleable.TouchListView_expanded_height, normalHeight);
            grabberId = styledAttrs.getResourceId(R.styleable.TouchListView_grabber, -1);
            dragBackgroundColor = styledAttrs.getColor(R.styleable.TouchListView_dragndrop_background, 0);
            removeMode = styledAttrs.getInt(R.styleable.TouchListView_remove_mode, -1);
            styledAttrs.recycle();
        }
    }

    @Override
    public final void addHeaderView(View v, Object data, boolean isSelectable) {
        // Any header registration fails immediately.
        throw new RuntimeException("Headers are not supported with TouchListView");
    }

    @Override
    public final void addHeaderView(View v) {
        throw new RuntimeException("Headers are not supported with TouchListView");
    }

    @Override
    public final void addFooterView(View v, Object data, boolean isSelectable) {
        // Footers are rejected only in remove modes 1 and 2; other modes pass through without
        // throwing.
        if (removeMode == 2 || removeMode == 1) {
            throw new RuntimeException("Footers are not supported with TouchListView in conjunction with remove_mode");
        }
    }

    @Override
    public final void addFooterView(View v) {
        if (removeMode == 2 || removeMode == 1) {
            throw new RuntimeException("Footers are not supported with TouchListView in conjunction with remove_mode");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector is created lazily on the first intercepted event, and only for mode 0 with
        // a remove listener. It is then kept and fed every event in onTouchEvent.
        if (removeListener != null && mGestureDetector == null) {
            if (removeMode == 0) {
                mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (dragView == null)
                            return false;
                        // Velocity is in pixels per second; only rightward flings count. The
                        // drawing rect starts at 0, so a drag image 600 wide needs a release x
                        // above 400.
                        if (velocityX > 1000) {
                            Rect r = mTempRect;
                            dragView.getDrawingRect(r);
                            if (e2.getX() > r.right * 2 / 3) {
                                // fast fling right with release near the right edge of the drag view
                                clearDragView();
                                resetItemHeights(true);
                            }
                        }
                        // Any fling reported while a drag is live is consumed.
                        return true;
                    }
                });
            }
        }
        // Dragging is enabled when either a drag or a drop listener is set.
        if (dragListener != null || dropListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int itemNum = pointToPosition(x, y);
                    if (itemNum == AdapterView.INVALID_POSITION)
                        break;
                    // pointToPosition gives an adapter position; subtracting the first visible
                    // position turns it into a child index.
                    View item = getChildAt(itemNum - getFirstVisiblePosition());
                    // Rows without a grabber are not draggable, and the touch falls through to
                    // normal list handling.
                    if (!hasGrabber(item))
                        break;

                    // Example: a touch at y 250 on a row whose top is 200 gives touchOffsetY 50.
                    touchOffsetY = y - item.getTop();
                    touchOffsetRawY = ((int) ev.getRawY()) - y;

                    View grabberView = item.findViewById(grabberId);
                    Rect r = mTempRect;
                    r.left = grabberView.getLeft();
                    r.right = grabberView.getRight();
                    r.top = grabberView.getTop();
                    r.bottom = grabberView.getBottom();
                    // Only the horizontal extent of the grabber is tested, in coordinates relative
                    // to its parent; the vertical hit is already given by the row lookup.
                    if (r.left < x && x < r.right) {
                        // The drawing cache is enabled only long enough to copy it, and the copy
                        // outlives the cache.
                        item.setDrawingCacheEnabled(true);
                        // Copy of the row's drawing cache used as the drag image
                        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                        item.setDrawingCacheEnabled(false);

                        Rect rect = new Rect();
                        TouchListView.this.getGlobalVisibleRect(rect, null);
                        int left = rect.left;
                        // Any earlier floating view and bitmap are released before the new one is
                        // created.
                        clearDragView();

                        dragLayoutParams = new WindowManager.LayoutParams();
                        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        // The image's x is the list's global left, so it lines up horizontally
                        // with the list.
                        dragLayoutParams.x = left;
                        // y minus touchOffsetY is the row top in list coordinates, and
                        // touchOffsetRawY moves it to the screen: 250 - 50 + 100 = 300.
                        dragLayoutParams.y = y - touchOffsetY + touchOffsetRawY;
                        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        // The image window never takes focus or touches, so the rest of the
                        // gesture keeps reaching the list.
                        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
                        dragLayoutParams.windowAnimations = 0;

                        ImageView v = new ImageView(getContext());
                        v.setBackgroundColor(dragBackgroundColor);
                        v.setImageBitmap(bitmap);
                        dragBitmap = bitmap;

                        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(v, dragLayoutParams);
                        dragView = v;

                        dropPosition = itemNum;
                        originalPosition = dropPosition;
                        mHeight = getHeight();
                        int touchSlop = mTouchSlop;
                        // Example: height 900, y 200 and slop 16 give an upper bound of min(184,
                        // 300) = 184 and a lower bound of max(216, 600) = 600, so the start point
                        // does not scroll at once.
                        upperScrollBound = Math.min(y - touchSlop, mHeight / 3);
                        lowerScrollBound = Math.max(y + touchSlop, mHeight * 2 / 3);
                        // Returns false without calling super once a drag has begun.
                        return false;
                    }
                    dragView = null;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean hasGrabber(View item) {
        return item.findViewById(grabberId) != null;
    }

    /**
     * Walks the children by index until getChildAt returns null. It then runs layoutChildren and
     * retries the same index, so rows added by that layout pass are handled too. Each grabber row
     * gets its normal height back and becomes visible again, undoing the collapse, the expansion
     * and the invisibility set during moves. With force, each time the end is reached the adapter
     * is rebound first, and the first visible position and its top offset are restored.
     */
    private void resetItemHeights(boolean force) {
        for (int i = 0;; i++) {
            View item = getChildAt(i);
            if (item == null) {
                if (force) {
                    // rebind the adapter to restore the rows, keeping the scroll position
                    int firstPosition = getFirstVisiblePosition();
                    View v = getChildAt(0);
                    int top = v.getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstPosition, top);
                }
                // now force views to new positions
                layoutChildren();
                // continue with rows that appeared after the layout pass
                item = getChildAt(i);
                if (item == null) {
                    return;
                }
            }
            if (hasGrabber(item)) {
                ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                layoutParams.height = normalHeight;
                item.setLayoutParams(layoutParams);
                item.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so flings are caught even while a drag is live.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        // While a drag is live, every event is consumed here and super is not called.
        if ((dragListener != null || dropListener != null) && dragView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = mTempRect;
                    // The drag image's size is read before clearDragView drops it. Example with
                    // width 800: mode 1 ends without a drop when x is above 600, and mode 2 when x
                    // is below 200.
                    dragView.getDrawingRect(r);
                    clearDragView();
                    // In a remove mode, a release near the edge rebinds the rows and skips onDrop.
                    if (removeMode == 1 && ev.getX() > r.left + (r.width() * 3 / 4)) {
                        resetItemHeights(true);
                        break;
                    } else if (removeMode == 2 && ev.getX() < r.left + (r.width() / 4)) {
                        resetItemHeights(true);
                        break;
                    }
                    // onDrop fires only for a target inside the adapter's range, so
                    // INVALID_POSITION is never reported.
                    if (dropListener != null && dropPosition >= 0 && dropPosition < getCount()) {
                        dropListener.onDrop(originalPosition, dropPosition);
                    }
                    resetItemHeights(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    float alpha = 1.0f;
                    int width = dragView.getWidth();
                    // Alpha fades as the finger nears the removal edge. In mode 1 with width 800
                    // and x 600, halfWidth is 400 and alpha is (800 - 600) / 400 = 0.5. Mode 2
                    // mirrors this toward the left edge.
                    if (removeMode == 1) {
                        int halfWidth = width / 2;
                        if (x > halfWidth) {
                            alpha = ((float) (width - x)) / halfWidth;
                        }
                        dragLayoutParams.alpha = alpha;
                    } else if (removeMode == 2) {
                        int halfWidth = width / 2;
                        if (x < halfWidth) {
                            alpha = ((float) x) / halfWidth;
                        }
                        dragLayoutParams.alpha = alpha;
                    }
                    // Clamps the finger y so the image stays inside the list. Example with offset
                    // 50: y 20 becomes 50, which puts the image top at 0.
                    int newY = y - touchOffsetY >= 0 ? (y + touchOffsetY <= getHeight() ? y : getHeight() - touchOffsetY) : touchOffsetY;
                    dragLayoutParams.y = newY - touchOffsetY + touchOffsetRawY;
                    windowManager.updateViewLayout(dragView, dragLayoutParams);

                    // itemNum first holds a probe y, the image top minus half a normal row, and is
                    // later replaced by a position. Example: y 400, offset 50 and normal height
                    // 100 give a probe at 300.
                    int itemNum = y - touchOffsetY - normalHeight / 2;
                    r = mTempRect;
                    boolean found = false;
                    // Children are probed from the bottom up, and the first hit rectangle that
                    // contains the probe wins.
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        View item = getChildAt(i);
                        item.getHitRect(r);
                        if (r.contains(0, itemNum)) {
                            itemNum = i + getFirstVisiblePosition();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // A probe above every row targets position 0. A probe below every row
                        // gives INVALID_POSITION, which skips the relayout and the scrolling
                        // below.
                        itemNum = itemNum < 0 ? 0 : AdapterView.INVALID_POSITION;
                    } else if (itemNum <= originalPosition) {
                        itemNum += 1;
                    }
                    int firstItemNum = getFirstVisiblePosition();

                    if (itemNum >= 0) {
                        // Rows are resized only on a down event or when the target changes, not on
                        // every move.
                        if (action == MotionEvent.ACTION_DOWN || itemNum != dropPosition) {
                            dropPosition = itemNum;
                            // Child index of the row that gets the expanded gap height. When
                            // dragging downward it is one further, because the collapsed original
                            // row still takes a child slot. Example: first 0, original 2, target 5
                            // gives index 6.
                            int numItemsShowing = dropPosition - firstItemNum;
                            if (dropPosition > originalPosition) {
                                numItemsShowing++;
                            }

                            // Null when the dragged row has scrolled off screen; then no child
                            // matches it.
                            View originalItem = getChildAt(originalPosition - firstItemNum);

                            for (int i = 0;; i++) {
                                View item = getChildAt(i);
                                if (item == null) {
                                    break;
                                }
                                int newHeight = normalHeight;
                                int visibility = View.VISIBLE;
                                if (item.equals(originalItem)) {
                                    // Over its own slot, the dragged row keeps its height but
                                    // turns invisible, leaving a gap. Elsewhere it collapses to 1
                                    // pixel.
                                    if (dropPosition == originalPosition) {
                                        visibility = View.INVISIBLE;
                                    } else {
                                        newHeight = 1; // collapse the dragged row
                                    }
                                } else if (i == numItemsShowing) {
                                    // A target at the last position does not expand its row.
                                    if (dropPosition < getCount() - 1) {
                                        newHeight = expandedHeight;
                                    }
                                }
                                if (hasGrabber(item)) {
                                    ViewGroup.LayoutParams params = item.getLayoutParams();
                                    params.height = newHeight;
                                    item.setLayoutParams(params);
                                    item.setVisibility(visibility);
                                }
                            }
                            // Applies the new heights at once instead of waiting for the next
                            // layout pass.
                            layoutChildren();
                        }

                        // Once the finger enters the middle band, the widened start bounds snap
                        // back to thirds. With height 900 these are 300 and 600.
                        if (y >= mHeight / 3) {
                            upperScrollBound = mHeight / 3;
                        }
                        if (y <=  mHeight * 2 / 3) {
                            lowerScrollBound = mHeight * 2 / 3;
                        }
                        int scrollSpeed = 0;
                        // The speed is in pixels per move event, and the outer half of each edge
                        // zone scrolls faster. With height 900 the lower zone turns fast above 750
                        // and the upper zone below 150.
                        if (y > lowerScrollBound) {
                            // scroll the list up a bit
                            scrollSpeed = y > (mHeight + lowerScrollBound) / 2 ? 16 : 4;
                        } else if (y < upperScrollBound) {
                            // scroll the list down a bit
                            scrollSpeed = y < upperScrollBound / 2 ? -16 : -4;
                        }
                        if (scrollSpeed != 0) {
                            // The row at the list's middle is the scroll anchor. If the middle
                            // falls on a divider, a point lower down is probed instead.
                            int position = pointToPosition(0, mHeight / 2);
                            if (position == AdapterView.INVALID_POSITION) {
                                position = pointToPosition(0, mHeight / 2 + getDividerHeight() + 64);
                            }
                            View v = getChildAt(position - getFirstVisiblePosition());
                            if (v != null) {
                                // Re-selecting the anchor with its top moved by scrollSpeed
                                // scrolls the list by that many pixels.
                                int newPos = v.getTop() - scrollSpeed;
                                setSelectionFromTop(position, newPos);
                            }
                        }
                    }
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Removes the floating view from its window, detaches and recycles the bitmap, and nulls both,
     * which ends the drag. Parts already cleared are skipped.
     */
    private void clearDragView() {
        if (dragView != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * A marker interface with no methods; setting any instance still turns dragging on through the
     * listener null checks.
     */
    public interface DragListener {}

    public interface DropListener {
        // item originally at position 'from' should be moved to position 'to'
        void onDrop(int from, int to);
    }

    /**
     * A marker interface with no methods; a non-null instance combined with mode 0 creates the
     * fling detector.
     */
    public interface RemoveListener {}
}
