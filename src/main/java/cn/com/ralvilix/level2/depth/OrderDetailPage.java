/*
 * Shows a scrolling list of trade detail records for the current quote. setQuote creates a
 * TradeDetailLoader for the stock code and exchange, and startQuery and stopQuery start and stop
 * its refreshing. When loading finishes, onDone hands the loader's items to the OrderDetailAdapter
 * built in initView. setData copies the reference price, lot size and precision from the quote
 * fields into that adapter. In Short and Land modes an edge scroll listener restarts refreshing at
 * the top, loads more at the bottom and pauses refreshing in between.
 */
package cn.com.ralvilix.level2.depth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.TradeDetailLoader;
import cn.com.ralvilix.recyclerview.EdgeScrollListener;

public final class OrderDetailPage extends BaseLevelView implements TradeDetailLoader.LoadListener, EdgeScrollListener.EdgeCallback {
  private TradeDetailLoader detailLoader;
  private EdgeScrollListener scrollListener;
  private RecyclerView recyclerView;

  public OrderDetailPage(final ViewGroup parent, final LayoutMode mode) {
    super(parent, mode);
  }

  @Override
  public final void startQuery() {
    // Does nothing until setQuote has created the loader.
    if (detailLoader != null) detailLoader.startRefresh();
  }

  @Override
  public final void stopQuery() {
    if (detailLoader != null) detailLoader.stopRefresh();
  }

  @Override
  public final void setQuote(final StockItem stock) {
    super.setQuote(stock);
    // Each quote change replaces any earlier loader. Long mode passes 20 as the third argument and
    // every other mode passes 40.
    detailLoader = new TradeDetailLoader(this, quote.stockCode + "." + quote.exchangeId, layoutMode == LayoutMode.Long ? 20 : 40);
  }

  @Override
  public final void initView(final View view) {
    // Assumes every layout returned by layoutResource contains rclView.
    recyclerView = view.findViewById(R.id.rclView);
    recyclerView.setNestedScrollingEnabled(false);
    switch (layoutMode) {
      case Short:
      case Long:
        final Context context = view.getContext();
        // Short and Long lay rows out in two columns; Land uses a single column.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        break;
      case Land:
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        break;
    }
    final int layout = layoutMode == LayoutMode.Land ? R.layout.level1_order_land_detail : R.layout.level1_order_detail;
    // Land rows use their own row layout and leave out the count suffix.
    final boolean showVolume = layoutMode != LayoutMode.Land;
    final OrderDetailAdapter adapter = new OrderDetailAdapter(layout, showVolume);
    recyclerView.setAdapter(adapter);
    // Long mode shows at most 20 rows and gets no edge listener, so scrolling there never triggers
    // refresh or paging.
    if (layoutMode == LayoutMode.Long) adapter.maxItems = 20;
    if (layoutMode == LayoutMode.Short || layoutMode == LayoutMode.Land) {
      scrollListener = new EdgeScrollListener(this);
      // Edge callbacks fire within 30 of the top or bottom, in whatever units EdgeScrollListener
      // uses.
      scrollListener.bottomOffset = 30;
      scrollListener.topOffset = 30;
      recyclerView.addOnScrollListener(scrollListener);
    }
  }

  @Override
  public final int layoutResource(final LayoutMode mode) {
    switch (mode) {
      case Short:
        return R.layout.order_detail_short_view;
      case Long:
        return R.layout.order_detail_view;
      case Land:
        return R.layout.order_detail_land_view;
    }
    return R.layout.order_detail_view;
  }

  @Override
  public final void setData(final Level2Data data) {
    // Without the ZRSP field nothing is updated, so lot size and precision also keep their last
    // values.
    if (data == null || data.fieldValues == null) return;
    final Object zrspVal = data.fieldValues.get(QuoteField.ZRSP);
    if (zrspVal == null) return;
    // A ZRSP value that is neither a Number nor parsable text leaves preClose at 0.
    float preClose = 0;
    if (zrspVal instanceof Number)
      preClose = ((Number) zrspVal).floatValue();
    else {
      try {
        preClose = Float.parseFloat(zrspVal.toString());
      } catch (NumberFormatException e) {}
    }
    int lotSize = 100;
    final Object lotSizeVal = data.fieldValues.get(QuoteField.LOTSIZE);
    if (lotSizeVal instanceof Number) lotSize = ((Number) lotSizeVal).intValue();
    int precision = 2;
    final Object precisionVal = data.fieldValues.get(QuoteField.PRECISION);
    // The precision field's text is parsed as an integer; when PRECISION is missing the value
    // stays 2.
    if (precisionVal != null) precision = Integer.valueOf(precisionVal.toString());
    // recyclerView is assigned in initView, so setData must come after it.
    final OrderDetailAdapter adapter = (OrderDetailAdapter) recyclerView.getAdapter();
    // basePrice is still 0 before the first accepted data, and only then is the adapter asked to
    // redraw.
    if (adapter.basePrice == 0) adapter.notifyDataSetChanged();
    adapter.lotSize = lotSize;
    adapter.mPrecision = precision;
    adapter.basePrice = preClose;
  }

  @Override
  public final void onDone() {
    if (detailLoader == null) return;
    // Replaces the adapter's rows with the loader's current item list.
    final OrderDetailAdapter adapter = (OrderDetailAdapter) recyclerView.getAdapter();
    adapter.setItems(detailLoader.items);
  }

  @Override
  public final void onTopReached() {
    if (detailLoader != null) detailLoader.startRefresh();
  }

  @Override
  public final void onBottomReached() {
    if (detailLoader != null) {
      // At the bottom edge, periodic refresh is stopped first and then the next page is requested.
      detailLoader.stopRefresh();
      detailLoader.loadMore();
    }
  }

  @Override
  public final void onNotAtEdge() {
    // Away from both edges the loader stays paused; refresh resumes only when onTopReached or
    // startQuery calls startRefresh.
    if (detailLoader != null) detailLoader.stopRefresh();
  }
}
