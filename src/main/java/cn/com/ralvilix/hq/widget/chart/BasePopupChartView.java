/*
 * Chart with a popup bubble that follows the finger in crosshair mode. setAdapter adds the
 * adapter's view holder as a hidden child. A long press enters crosshair mode, after which move
 * events call updatePopupPosition, which binds the data index under the finger and places the
 * bubble beside that point. Lifting the finger leaves the mode and schedules the bubble to hide
 * after crossHideDelaySeconds; a single tap hides it at once. Subclasses map between x positions
 * and data indices and supply the placement area.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 带气泡框的基础图表组件
 */
public abstract class BasePopupChartView<Property extends ChartConfigurable,
        Adapter extends RecyclerChartAdapter<Property, RecyclerChartAdapter.ViewHolder>>
        extends BaseChartView<Property, Adapter> {
    /**
     * 十字线模式隐藏时间（秒）
     */
    protected int crossHideDelaySeconds = 3;


    /**
     * 气泡框视图布局
     */
    protected RecyclerChartAdapter.ViewHolder popupHolder;

    /**
     * Padded content area, recomputed only when the layout changes.
     */
    protected Rect contentRect = new Rect();
    private Handler handler;
    private Runnable hidePopupTask = new Runnable() {
        @Override
        public void run() {
            setPopupVisible(false);
        }
    };
    private GestureDetector mGestureDetector;
    // 十字线模式标志，true 时滑动会更新气泡框位置
    private boolean crossMode;

    public BasePopupChartView(Context context) {
        super(context);
    }

    public BasePopupChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The superclass call removes all children, including any previous popup view, before the
        // new one is added.
        super.setAdapter(adapter);

        if (adapter != null) {
            popupHolder = adapter.createViewHolder(getContext(), this);
            // Without a usable item view the holder is dropped, which makes touch handling do
            // nothing.
            if (popupHolder != null && popupHolder.itemView != null) {
                addView(popupHolder.itemView);
                popupHolder.itemView.setVisibility(GONE);
            } else {
                popupHolder = null;
            }
        } else {
            popupHolder = null;
        }
    }

    @Override
    protected final void initStyle(Context context, AttributeSet attrs) {
        super.initStyle(context, attrs);
        // Skipped in the layout editor preview, so touch handling must cope with a null detector.
        if (!isInEditMode()) {
            mGestureDetector = new GestureDetector(getContext(), new CrossGestureListener());
        }
        // Both the handler and the detector are created here, during the superclass constructor.
        handler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否可显示气泡框
        boolean popupEnabled = (popupHolder != null && popupHolder.itemView != null);
        // The event is reported as consumed on every path.
        if (!popupEnabled) {
            return true;
        }

        // Move events are not passed to the gesture detector; they only move the bubble while
        // crosshair mode is on.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (crossMode) {
                updatePopupPosition((int) event.getX(), (int) event.getY());
            }

        } else {

            // Other events go to the detector first; if it handles the event, crosshair mode is
            // not ended on this path.
            if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (crossMode) {
                    setCrossMode(false);
                }
            }
        }
        return true;
    }

    protected void updatePopupPosition(int x, int y) {
        // Returns without change when the finger maps to no index, the area is missing or empty,
        // or the point lies outside the area.
        int dataIndex = indexAt(x);
        if (dataIndex < 0) {
            return;
        }

        Rect holderRect = getViewHolderRect();
        if (holderRect == null || holderRect.width() == 0) {
            return;
        }

        int offsetX = offsetAt(dataIndex);
        if (offsetX < 0 || offsetX > holderRect.width()) {
            return;
        }

        setPopupVisible(true);

        adapter.bindViewHolder(popupHolder, dataIndex);

        View pop = popupHolder.itemView;

        // UNSPECIFIED lets the bubble take its natural size, which is needed before its margin is
        // chosen.
        pop.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        int popWidth = pop.getMeasuredWidth();
        int popHeight = pop.getMeasuredHeight();

        // The bubble was added to this FrameLayout, so its params are FrameLayout params.
        FrameLayout.LayoutParams params = (LayoutParams) pop.getLayoutParams();

        if (offsetX < 0) {
            params.leftMargin = 0;
        } else if (offsetX > holderRect.width()) {
            params.leftMargin = holderRect.width() - popWidth;
        } else {
            // Points in the right half put the bubble to their left, others to their right; width
            // 400, offset 300 and a bubble 120 wide give leftMargin 180.
            if (offsetX > holderRect.width() / 2) {
                params.leftMargin = offsetX - popWidth;
            } else {
                params.leftMargin = offsetX;
            }
        }

        params.topMargin = 0;

        // The new margins take effect only on the next layout pass.
        requestLayout();
    }

    /**
     * 横向位置对应的数据索引
     *
     * @param x 横向位置
     */
    protected abstract int indexAt(int x);

    /**
     * 索引位置对应的偏移
     *
     * @param index 数据索引位置
     */
    protected abstract int offsetAt(int index);

    /**
     * Area the bubble is placed within; null or zero width suppresses the bubble.
     */
    protected abstract Rect getViewHolderRect();

    protected void setPopupVisible(boolean visible) {
        if (popupHolder != null && popupHolder.itemView != null) {
            popupHolder.itemView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }

        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();
    }

    protected void setCrossMode(boolean crossMode) {
        this.crossMode = crossMode;
        if (crossHideDelaySeconds <= 0) {
            return;
        }

        // Entering the mode cancels a pending hide so the bubble stays while the finger moves;
        // leaving it schedules the hide, 3 seconds giving 3000 ms.
        if (crossMode) {
            handler.removeCallbacks(hidePopupTask);
        } else {
            handler.postDelayed(hidePopupTask, crossHideDelaySeconds * 1000);

        }
    }

    final class CrossGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (popupHolder != null && popupHolder.itemView != null) {
                setPopupVisible(false);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only a long press with a popup starts crosshair mode; the bubble itself appears on
            // the next move.
            if (popupHolder != null && popupHolder.itemView != null) {
                // 进入十字线模式
                setCrossMode(true);

                // 阻止父容器拦截触摸事件
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }

        }
    }

}
