/*
 * Shows each watchlist row as a small daily candlestick chart, built on the shared stock adapter.
 * bindStock in the parent fills the name and price texts, then calls loadDetail, which points a
 * per-stock DetailLoader at a day-period K-line request. The same callback is attached to both the
 * loader and the holder. When data arrives, the callback draws it only if the holder still carries
 * that same callback, so a recycled row is never painted with another stock's bars.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.DetailLoader;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.QueryParams;
import cn.com.ralvilix.model.hq.HqDataSource;

import java.util.EnumMap;
import java.util.EnumSet;

public final class ZxgKLineAdapter extends ZxgStockAdapter {

    public ZxgKLineAdapter(HqDataSource dataSource) {
        super(dataSource);
    }

    @Override
    protected final void loadDetail(DetailLoader loader0, ZxgStockViewHolder holder0) {
        // Holders of any other type get no request, so a mismatched layout shows no chart.
        if (!(holder0 instanceof ZxgKLineViewHolder)) {
            return;
        }
        final DetailLoader loader = loader0;
        final ZxgKLineViewHolder currentHolder = (ZxgKLineViewHolder) holder0;

        // The same callback object is stored on both the holder and the loader. Rebinding the
        // holder replaces its detailCallback, which makes older callbacks fail the identity check
        // below. The loader is cancelled on its first change even when the holder has already
        // moved on.
        holder0.detailCallback = loader.callback = new DetailLoader.DetailCallback() {
            @Override
            public final void onDataChanged() {
                loader.cancel();
                if (currentHolder.detailCallback == this) {

                    final QueryParams params = loader.klineRequest;
                    currentHolder.klineView.setData(params.adjust,
                            params.period, params.indicator, loader.getKlines(),
                            params == null ? 0 : params.startDate,
                            params == null ? 0 : params.barLimit);
                }
            }
        };

        // The request asks for as many bars as the chart can show, at day period, with the price
        // adjustment read from the global indicator settings at bind time.
        QueryParams params = new QueryParams();
        params.count = currentHolder.klineView.getShowCount();
        params.period = KlinePeriod.DAY;
        params.adjust = IndicatorSettingStore.getSettings().priceAdjustType;

        loader.fields = EnumSet.of(QuoteField.CODE);
        loader.requestType = loader.currentType = DetailLoader.DetailType.KLINE;
        loader.klineRequest = params;
        loader.refresh();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cleared before binding so the previous stock's chart does not linger while the new
        // request is pending.
        ZxgKLineViewHolder tag = (ZxgKLineViewHolder) holder;
        tag.clear();
        EnumMap<QuoteField, Object> data = dataSource.getRow(position);
        bindStock(tag, data);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zxg_multiple_kline_item, parent, false);
        return new ZxgKLineViewHolder(view);
    }

    /**
     * Label sent with the row-click analytics event.
     */
    @Override
    protected final String getChartTypeName() {
        return "日K";
    }
}
