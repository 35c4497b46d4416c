// Stand-in for EnhancedListView (de.timroes.android.listview.EnhancedListView): a ListView whose
// rows, once swipe-to-dismiss is enabled, can be swiped away sideways; the dismiss callback then
// removes the item. An Undoable that the callback returns is not offered: this stand-in has no undo bar.
package de.timroes.android.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    public interface OnDismissCallback {
        /** Removes the item at position; may return how to bring it back (not offered here). */
        Undoable onDismiss(int position);
    }

    public abstract static class Undoable {
        public abstract void undo();
    }

    private final int touchSlop;
    private OnDismissCallback dismissCallback;
    private boolean swipeEnabled;
    private View swipedRow;
    private int swipedPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EnhancedListView setDismissCallback(OnDismissCallback callback) {
        dismissCallback = callback;
        return this;
    }

    public EnhancedListView enableSwipeToDismiss() {
        if (dismissCallback == null) {
            throw new IllegalStateException("a dismiss callback must be set before swipe to dismiss is enabled");
        }
        swipeEnabled = true;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swipedPosition = pointToPosition((int) downX, (int) downY);
                swipedRow = swipedPosition == INVALID_POSITION ? null : getChildAt(swipedPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipedRow == null) break;
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    swipedRow.setTranslationX(dx);
                    swipedRow.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && swipedRow != null) {
                    finishSwipe(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - downX : 0);
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishSwipe(float dx) {
        final View row = swipedRow;
        final int position = swipedPosition;
        swipedRow = null;
        if (Math.abs(dx) < getWidth() / 3f) {
            row.animate().translationX(0).alpha(1f).setDuration(150).setListener(null);
            return;
        }
        row.animate().translationX(Math.signum(dx) * getWidth()).alpha(0f).setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        row.setTranslationX(0);
                        row.setAlpha(1f);
                        dismissCallback.onDismiss(position);
                    }
                });
    }
}
