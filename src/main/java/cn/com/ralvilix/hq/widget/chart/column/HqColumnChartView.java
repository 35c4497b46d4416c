/*
 * Column chart view that shows a popup over a tapped column. setAdapter asks the adapter for a
 * view holder and adds its view as a hidden child. On finger up, the first layer turns the touch x
 * into a column index, and the holder is bound to that item and measured. The popup is then
 * centred over the column top and clamped inside the content area. A Handler hides it after
 * popupDurationSeconds, and each tap restarts that timer.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.ralvilix.hq.widget.chart.BaseChartView;
import cn.com.ralvilix.hq.widget.chart.ChartAdapter;
import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;

public class HqColumnChartView extends BaseChartView {
    @Override
    public void setAdapter(final ChartAdapter adapter) {
        // Casts to reach the ColumnAdapter overload; any other adapter type throws
        // ClassCastException.
        setAdapter((ColumnAdapter) adapter);
    }

    @Override
    public final ChartConfigurable createStyle() {
        return new ColumnStyle();
    }

    private Runnable hidePopupTask = new Runnable() {
        @Override
        public final void run() {
            setPopupVisible(false);
        }
    };

    /**
     * Null when there is no adapter or it supplies no holder view; touches then do nothing.
     */
    private RecyclerChartAdapter.ViewHolder popupHolder;//点击弹出的显示界面
    /**
     * 弹出窗口显示的时间长度(秒)
     */
    protected int popupDurationSeconds = 3;
    private Rect contentRect = new Rect();
    private Handler handler = new Handler();

    public HqColumnChartView(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HqColumnChartView(Context context) {
        this(context, null);
    }

    /**
     * 设置量柱的宽度
     * @param lineWidth 量柱的宽度(不含间距)
     */
    public void setLineWidth(int lineWidth) {
        if (style != null && lineWidth > 0) {
            ((ColumnStyle)style).lineWidth = lineWidth;
            refreshLayers();
        }
    }

    public void setAdapter(ColumnAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            popupHolder = adapter.createViewHolder(getContext(), this);
            if (popupHolder == null || popupHolder.itemView == null) {
                popupHolder = null;
            }
            else {
                addView(popupHolder.itemView);
                // Starts hidden until the first tap.
                popupHolder.itemView.setVisibility(GONE);
            }
        }
        else {
            popupHolder = null;
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // All touch events are consumed, even when no popup can be shown.
        if (adapter == null || ((ColumnAdapter) adapter).getCount() == 0 || popupHolder == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Both layers share the base class layout, so the first layer's geometry matches
                // the drawn columns.
                final HqColumnChartLayer layer = getLayer();
                if (layer == null) {
                    return true;
                }

                final int index = layer.getColumnIndex((int) event.getX());//得到量柱索引
                if (index < 0) {
                    return true;
                }

                setPopupVisible(true);
                if (popupDurationSeconds > 0) {
                    // Removes any pending hide so the full duration counts from this tap.
                    handler.removeCallbacks(hidePopupTask);
                    handler.postDelayed(hidePopupTask, 1000 * popupDurationSeconds);
                }
                ((ColumnAdapter) adapter).bindViewHolder(popupHolder, index);
                final View popup = popupHolder.itemView;
                // measure(0, 0) passes UNSPECIFIED in both directions, so the popup takes the size
                // it wants.
                popup.measure(0, 0);

                int popup_width = popup.getMeasuredWidth();
                int popup_width_half = popup_width / 2;
                int popup_height = popup.getMeasuredHeight();

                //设置popup的显示位置
                HqColumnChartLayer layer1 = getLayer();
                // Centres on the column: centre 100 and popup width 60 give 70. A missing layer
                // gives −1 − half, which the clamp below turns into 0.
                int left = (layer1 == null ? -1 : layer1.getColumnCenterX(index)) - popup_width_half;

                HqColumnChartLayer layer2 = getLayer();
                // getColumnTopY returns −1 for an index past the items, which puts top above 0;
                // the clamp below then pins it to 0.
                int top = (layer2 == null ? -1 : layer2.getColumnTopY(index)) - popup_height;

                FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) popup.getLayoutParams();
                if (left < 0) {
                    pp.leftMargin = 0;
                }
                else if (left > contentRect.width() - popup_width) {
                    pp.leftMargin = contentRect.width() - popup_width;
                }
                else {
                    pp.leftMargin = left;
                }

                // The bottom overflow check comes first, so a popup taller than the area ends with
                // a negative top margin.
                if (top + popup_height > contentRect.height()) {
                    pp.topMargin = contentRect.height() - popup_height;
                }
                else if (top < 0) {
                    pp.topMargin = 0;
                }
                else {
                    pp.topMargin = top;
                }
                popup.setLayoutParams(pp);
            // ACTION_UP falls through here, so every action returns true.
            default:
                return true;
        }
    }

    protected void setPopupVisible(final boolean visible) {
        if (popupHolder != null && popupHolder.itemView != null) {
            popupHolder.itemView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private HqColumnChartLayer getLayer() {
        // The cast assumes layer 0 is an HqColumnChartLayer, as createLayers in ColumnAdapter
        // provides.
        return layers == null || layers.size() == 0 ? null :(HqColumnChartLayer)layers.get(0);
    }
}
