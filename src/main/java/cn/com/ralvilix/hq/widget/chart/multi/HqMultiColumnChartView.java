/*
 * Chart view that adds tap-to-select highlighting on top of the multi-column chart. setAdapter
 * binds the style and context to the adapter and attaches an HqMultiColumnSelectLayer. A finger
 * lift is mapped from its x position to an item index using the first layer's axis rects and
 * groupStep. A new index selects that item, passes its columnRects entry to the select layer and
 * notifies the listener. Tapping the selected item again, a point outside the axes, or an item
 * whose first column value is null clears the selection instead.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.BaseChartView;
import cn.com.ralvilix.hq.widget.chart.ChartAdapter;
import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;

public class HqMultiColumnChartView extends BaseChartView {

    private OnSelectListener listener;
    private HqMultiColumnSelectLayer selectLayer;
    /**
     * The value -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    /**
     * Casts to HqMultiColumnAdapter, so any other non-null adapter type throws ClassCastException
     * here.
     */
    @Override
    public void setAdapter(ChartAdapter adapter) {
        setAdapter((HqMultiColumnAdapter) adapter);
    }

    public HqMultiColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HqMultiColumnChartView(Context context) {
        this(context, null);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * If the column layer has no rect for the index yet, the highlight is hidden, but the listener
     * is still told about the selection.
     */
    protected void setSelect(int index) {
        selectedIndex = index;
        HqMultiColumnLayer layer = getLayer();
        if (null != selectLayer && null != layer) {
            selectLayer.setDrawRect(null != layer.columnRects && index < layer.columnRects.length
                    ? layer.columnRects[index] : null);
        }
        if (null != listener) {
            listener.onColumnSelected(index);
        }
    }

    /**
     * Returns early when nothing is selected, so onSelectionCleared is not fired again for
     * repeated empty taps.
     */
    private void clearSelection() {
        if (selectedIndex < 0) {
            return;
        }
        selectedIndex = -1;
        if (null != selectLayer) {
            selectLayer.setDrawRect(null);
        }
        if (null != listener) {
            listener.onSelectionCleared();
        }
    }

    /**
     * Relies on the column layer being the first entry in layers; the select layer is appended
     * after it in setAdapter.
     */
    private HqMultiColumnLayer getLayer() {
        if (null == layers || layers.isEmpty()) {
            return null;
        }

        BaseChartLayer layer = (BaseChartLayer) layers.get(0);
        return (null == layer || !(layer instanceof HqMultiColumnLayer))
                ? null : (HqMultiColumnLayer) layer;
    }

    public HqMultiColumnAdapter getAdapter() {
        return (HqMultiColumnAdapter) adapter;
    }

    public void setAdapter(HqMultiColumnAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.bindStyle((HqMultiColumnStyle) style);
            adapter.setContext(getContext());
        }

        if (selectLayer == null) {
            selectLayer = new HqMultiColumnSelectLayer(getContext());
        }

        // Inserting at child index 0 places the highlight before the column layer in drawing
        // order.
        addView(selectLayer, 0);
        layers.add(selectLayer);
        selectLayer.applyStyle((HqMultiColumnStyle) style);

        // If the view is already measured, the new layer is given full bounds now rather than
        // waiting for another layout pass.
        if (getWidth() > 0) {
            selectLayer.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public final void onAdapterChanged() {
        super.onAdapterChanged();
        // The stored index may not match the new data, so the selection is dropped.
        clearSelection();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled; every event is consumed by returning true.
        if (null != adapter && 0 != ((HqMultiColumnAdapter) adapter).getCount()
                && event.getAction() == MotionEvent.ACTION_UP) {
            HqMultiColumnLayer layer = getLayer();
            if (null == layer) {
                return true;
            }

            int validIndex = -1;
            int tx = (int) event.getX();
            if (null != layer.style) {
                final HqMultiColumnAdapter adapter = layer.getAdapter();
                if (null != adapter && 0 != adapter.getCount() && null != layer.leftAxisRect
                        && null != layer.rightAxisRect && tx >= layer.leftAxisRect.right
                        && tx <= layer.rightAxisRect.left) {

                    final int txOnAxis = tx - layer.leftAxisRect.right;
                    // Taps inside the first axisGap after the left axis map to item 0.
                    if (txOnAxis < layer.style.axisGap) {
                        validIndex = HqMultiColumnLayer.resolveHitIndex(adapter, 0);
                    } else {
                        // For example, with axisGap 40 and groupStep 120, a tap 250 px right of
                        // the axis gives (250-40)/120 = 1. A groupStep of 0 (one bottom label)
                        // maps every tap to 0.
                        int index = layer.groupStep != 0 ? (txOnAxis - layer.style.axisGap) / layer.groupStep : 0;
                        // Taps past the last group are clamped to the last item.
                        if (index >= adapter.getCount()) {
                            index = adapter.getCount() - 1;
                        }
                        validIndex = HqMultiColumnLayer.resolveHitIndex(adapter, index);
                    }
                }
            }

            if (validIndex >= 0 && validIndex != selectedIndex) {
                setSelect(validIndex);
            } else {
                clearSelection();
            }
        }
        return true;
    }

    public interface OnSelectListener {

        void onColumnSelected(int index);

        void onSelectionCleared();
    }

    @Override
    public final ChartConfigurable createStyle() {
        return new HqMultiColumnStyle();
    }
}
