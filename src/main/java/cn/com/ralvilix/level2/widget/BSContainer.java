/*
 * Turns a stack of BSItemView rows into one touch target for picking a row. Once a select listener
 * is set, the container intercepts every touch, so child rows never receive it. It highlights the
 * row under the finger on DOWN and MOVE, and on UP reports that row's level code and price to the
 * listener. highlightItemAt keeps selectedItem as the single pressed row shared across these
 * events. Without a listener, touches reach the children as usual.
 */
package cn.com.ralvilix.level2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import cn.com.ralvilix.util.NumberParser;

public class BSContainer extends LinearLayout {
    /**
     * When null, all custom touch handling is off and the layout behaves as a plain LinearLayout.
     */
    private OnSelectListener selectListener;
    /**
     * The row currently shown as pressed; null when the finger is over no row, and after each
     * release.
     */
    private BSItemView selectedItem;

    public BSContainer(Context context) {
        this(context, null);
    }

    public BSContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Returning true steals the whole gesture from the children from DOWN onward, so onTouchEvent
     * below receives every event of it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (selectListener == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also refuses the DOWN, so the rest of that gesture is not delivered
        // to this view.
        if (selectListener == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            highlightItemAt(y);
            final ViewParent nativeParent = getParent();
            if (nativeParent != null) {
                // Stops a scrolling ancestor from taking over mid-drag, so later MOVE events keep
                // updating the highlight.
                nativeParent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            highlightItemAt(y);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // selectedItem is cleared after UP, so the next DOWN highlights its row afresh.
            if (selectedItem != null) {
                selectedItem.setPressed(false);
                String price = selectedItem.getPrice();
                // The listener fires only when the parsed price is above zero; 0f is passed as the
                // fallback value.
                if (NumberParser.parse(price, 0f) > 0f) {
                    selectListener.onSelect(selectedItem.getLevelCode(), price);
                }
            }
            selectedItem = null;
        }
        return true;
    }

    /**
     * Hit-tests by vertical position only, using child bounds in this container's coordinates,
     * which match the event's y. The bounds are strict, so a y exactly on a row edge matches no
     * row. Pressed state changes only when the row under the finger changes, and the old row is
     * unpressed before the new one is pressed.
     */
    private void highlightItemAt(float y) {
        View item = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BSItemView && child.getTop() < y && y < child.getBottom()) {
                item = child;
                break;
            }
        }
        if (selectedItem != item) {
            if (selectedItem != null) {
                selectedItem.setPressed(false);
            }
            // item is either null or a BSItemView here, because of the instanceof check above.
            selectedItem = (BSItemView) item;
            if (selectedItem != null) {
                selectedItem.setPressed(true);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(String levelCode, String price);
    }
}
