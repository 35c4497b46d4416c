/*
 * Shows tick-by-tick detail grouped by time, fed by a TickDetailQuery presenter that calls
 * onTicksUpdated with TimeGroup lists. setData copies ZRSP and precision from the quote fields
 * into the presenter, which uses them to colour ticks. In Short and Land modes an
 * EdgeScrollListener ties polling to scroll position. Reaching the top restarts the query,
 * reaching the bottom stops it and requests a page, and scrolling between the edges stops it.
 */
package cn.com.ralvilix.level2.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.chart.TickDetailQuery;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.recyclerview.EdgeScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.EnumMap;
import java.util.List;

public final class OrderDetailView extends BaseLevel2View implements TickDetailQuery.TickListener, EdgeScrollListener.EdgeCallback {
    private RecyclerView orderList;
    private EdgeScrollListener scrollListener;
    private boolean paused = false;

    public OrderDetailView(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
    }

    @Override
    public void setQuote(StockItem item) {
        super.setQuote(item);
    }

    @Override
    public void setData(Level2Data state) {
        super.setData(state);
        Object zrspObj;
        TickDetailQuery presenter = (TickDetailQuery) this.presenter;
        // state must be non-null; a null field map or a missing ZRSP leaves the presenter
        // untouched.
        EnumMap<QuoteField, Object> fieldValues = state.fieldValues;
        if (fieldValues == null) return;
        if ((zrspObj = fieldValues.get(QuoteField.ZRSP)) == null) return;
        // This is captured before prevClose changes, so applyColors runs whenever prevClose was 0
        // on entry, normally only for the first ZRSP received.
        boolean needNotify = presenter.prevClose == 0;

        if (zrspObj instanceof Number) {
            presenter.prevClose = ((Number) zrspObj).floatValue();
        } else {
            // A ZRSP string that fails to parse is ignored, and prevClose keeps its previous
            // value.
            try {
                presenter.prevClose = Float.parseFloat(zrspObj.toString());
            } catch (Exception e) {
            }
        }
        Object precisionObj = fieldValues.get(QuoteField.PRECISION);
        if (precisionObj != null && precisionObj instanceof Integer) {
            presenter.mPrecision = (Integer) precisionObj;
        }

        if (needNotify)
            presenter.applyColors();
    }

    @Override
    public void startQuery() {
        super.startQuery();
    }

    @Override
    public void stopQuery() {
        super.stopQuery();
    }

    @Override
    protected BaseHqModel createPresenter() {
        TickDetailQuery tickDetailQuery = new TickDetailQuery(this);
        if (layoutMode == LayoutMode.Short || layoutMode == LayoutMode.Land) {
            // Short and Land modes set tickCount to "40", while Long keeps the presenter's
            // default.
            tickDetailQuery.tickCount = "40";
        }
        return tickDetailQuery;
    }

    @Override
    public void initView(View root) {
        orderList = root.findViewById(R.id.rclView);
        orderList.setAdapter(new OrderDetailAdapter(layoutMode));
        if (layoutMode != LayoutMode.Land) {
            // Every mode except Land gets a horizontal divider between time groups.
            orderList.addItemDecoration(new HorizontalDividerDecoration(root.getContext()));
        }
        // Edge-driven polling exists only in Short and Land; in Long, query control comes only
        // from startQuery and stopQuery.
        if (layoutMode == LayoutMode.Short || layoutMode == LayoutMode.Land) {
            scrollListener = new EdgeScrollListener(this);
            scrollListener.checkBottomEdge = true;
            scrollListener.checkTopEdge = true;
            // Both edges are checked, each with an offset of 30 passed to the listener.
            scrollListener.topOffset = 30;
            scrollListener.bottomOffset = 30;
            orderList.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public int layoutResource(LayoutMode layoutMode) {
        switch (layoutMode) {
            case Short:
            case Land:
                return R.layout.order_detail_short_view;
            case Long:
                return R.layout.order_detail_view;
        }
        return R.layout.order_detail_short_view;
    }

    @Override
    public void onTicksUpdated(List<TickDetailQuery.TimeGroup> items) {
        ((OrderDetailAdapter) orderList.getAdapter()).items = items;
        ((OrderDetailAdapter) orderList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onTopReached() {
        ((TickDetailQuery) presenter).startQuery();
        // paused is written here and in onBottomReached: false after the top edge restarts
        // polling, true after the bottom edge stops it.
        paused = false;
    }

    @Override
    public void onBottomReached() {
        ((TickDetailQuery) presenter).stopQuery();
        ((TickDetailQuery) presenter).requestPage();
        paused = true;
    }

    @Override
    public void onNotAtEdge() {
        ((TickDetailQuery) presenter).stopQuery();
    }
}
