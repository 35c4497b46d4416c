/*
 * Shows each watchlist row as an intraday minute chart. loadDetail points the stock's DetailLoader
 * at an FS request with weighting off and installs one callback on both the loader and the holder.
 * That callback cancels the loader and draws its snapshots only if the holder still carries it, so
 * recycled rows ignore stale data.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.DetailLoader;
import cn.com.ralvilix.model.hq.HqDataSource;

import java.util.EnumMap;
import java.util.EnumSet;

public final class ZxgMinutesAdapter extends ZxgStockAdapter {


    public ZxgMinutesAdapter(HqDataSource dataSource) {
        super(dataSource);
    }

    @Override
    protected final void loadDetail(DetailLoader loader0, ZxgStockViewHolder holder0) {
        // Only minute-chart holders get a request.
        if (!(holder0 instanceof ZxgMinutesViewHolder)) {
            return;
        }
        final DetailLoader loader = loader0;
        final ZxgMinutesViewHolder currentHolder = (ZxgMinutesViewHolder) holder0;
        holder0.detailCallback = loader.callback = new DetailLoader.DetailCallback() {
            @Override
            public final void onDataChanged() {
                loader.cancel();
                if (currentHolder.detailCallback == this) {
                    currentHolder.minutesView.setMinutesData(loader.getSnapshots());
                }
            }
        };
        loader.fields = EnumSet.of(QuoteField.CODE);
        loader.weighted = false;
        loader.requestType = loader.currentType = DetailLoader.DetailType.FS;
        loader.refresh();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZxgMinutesViewHolder tag = (ZxgMinutesViewHolder) holder;
        // Empties the chart before binding so the previous stock's line is not shown while
        // loading.
        tag.minutesView.setMinutesData(null);
        EnumMap<QuoteField, Object> data = dataSource.getRow(position);
        bindStock(tag, data);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zxg_multiple_minutes_item, parent, false);
        return new ZxgMinutesViewHolder(view);
    }

    /**
     * Label sent with the row-click analytics event.
     */
    @Override
    protected final String getChartTypeName() {
        return "分时";
    }
}
