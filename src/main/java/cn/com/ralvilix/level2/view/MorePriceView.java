/*
 * Displays a price ladder from MorePriceModel in one RecyclerView through a PriceAdapter. Item
 * lists arrive via onItems, while setData supplies the ZRSP baseline and the precision that the
 * adapter uses to colour and format prices. The layout mode picks the container layout, the row
 * layout and the row cap.
 */
package cn.com.ralvilix.level2.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.chart.MorePriceModel;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.List;

public final class MorePriceView extends BaseLevel2View implements MorePriceModel.MorePriceListener {
    private RecyclerView priceList;

    public MorePriceView(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
    }

    @Override
    protected BaseHqModel createPresenter() {
        return new MorePriceModel(this);
    }

    @Override
    public void setData(Level2Data state) {
        super.setData(state);
        // A null state, a null field map, or a missing or unparsable ZRSP returns early and leaves
        // the adapter untouched; for example, a ZRSP of "abc" throws NumberFormatException and
        // nothing is updated.
        if (state == null) return;
        if (state.fieldValues == null) return;

        Object zrspObj = state.fieldValues.get(QuoteField.ZRSP);
        if (zrspObj == null) return;

        float zrsp;
        try {
            zrsp = Float.parseFloat(zrspObj.toString());
        } catch (NumberFormatException e) {
            return;
        }

        PriceAdapter adapter = (PriceAdapter) priceList.getAdapter();
        Object precisionObj = state.fieldValues.get(QuoteField.PRECISION);
        if (precisionObj != null && precisionObj instanceof Integer) {
            int precision = (Integer) precisionObj;
            // The adapter redraws only when the first precision arrives, while mPrecision is still
            // 0; later precision changes appear on the next redraw.
            boolean needNotify = adapter.mPrecision == 0;// 起始值是 0
            adapter.mPrecision = precision;
            if (needNotify) {
                adapter.notifyDataSetChanged();
            }
        }
        // baseline is set without a notify, so the new colours show on the next bind, such as
        // after onItems.
        adapter.baseline = zrsp;
    }

    @Override
    public void initView(View root) {
        priceList = root.findViewById(R.id.rclView);
        PriceAdapter adapter = new PriceAdapter(layoutMode == LayoutMode.Land ? R.layout.more_price_item_land : R.layout.more_price_item);
        priceList.setAdapter(adapter);
        switch (layoutMode) {
            case Short:
            case Land:
                // maxRows 0 means no cap in PriceAdapter.getItemCount, while Long mode shows at
                // most 8 rows.
                adapter.maxRows = 0;
                break;
            case Long:
                adapter.maxRows = 8;
                break;
        }
    }

    @Override
    public int layoutResource(LayoutMode mode) {
        switch (mode) {
            case Short:
                return R.layout.more_price_short_view;
            case Land:
                return R.layout.more_price_land_view;
            case Long:
                return R.layout.more_price_view;
        }
        // Fallback for any mode the switch does not cover.
        return R.layout.more_price_view;
    }

    @Override
    public void onItems(List<MorePriceModel.MorePriceItem2> items) {
        PriceAdapter adapter = (PriceAdapter) priceList.getAdapter();
        // Replaces the adapter's list reference as a whole, then redraws every row.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
