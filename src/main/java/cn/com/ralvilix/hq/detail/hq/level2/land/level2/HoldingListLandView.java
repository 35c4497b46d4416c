/*
 * Landscape ten-level page where the inherited BsListView draws the order book and this subclass
 * adds the user's positions in the quoted security below it. initView binds the inherited views
 * first and then holdingRcv, and setData relies on both. Holdings are loaded once per page, on the
 * first update that finds any positions; later updates only push new quote fields into the
 * existing adapter.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land.level2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.land.PositionListAdapter;
import cn.com.ralvilix.hq.zxg.HoldingRecord;
import cn.com.ralvilix.hq.zxg.ZxgBalanceSource;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.view.BsListView;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.data.PositionManager;

import java.util.ArrayList;

public final class HoldingListLandView extends BsListView {
    private RecyclerView holdingRcv;

    public HoldingListLandView(ViewGroup container, LayoutMode mode) {
        super(container, mode);
    }

    @Override
    public final void setData(Level2Data state) {
        // super runs first, so the book still updates when the security is not tradable or has no
        // positions.
        super.setData(state);
        if (!quote.isTradableType()) {
            return;
        }
        String stNo = quote.stockCode;
        int holdFlag = quote.exchangeId;
        if (stNo != null) {
            // A null adapter means holdings are not yet loaded; an empty lookup leaves it null, so
            // the next update tries again.
            if (holdingRcv.getAdapter() == null) {
                ArrayList<StockPosition> positions = PositionManager.getInstance().findPositions(stNo.toString(), holdFlag);
                if (positions.size()>0) {
                    ZxgBalanceSource source = new ZxgBalanceSource();
                    // The balance model is refreshed only if the first position's board type
                    // matches the HGT or SGT code.
                    if (positions.get(0) != null && positions.get(0).boardType != null && (positions.get(0).boardType.equals(StockMarketType.HGT.code) || positions.get(0).boardType.equals(StockMarketType.SGT.code))) {
                        source.balanceModel.refresh();
                    }
                    ArrayList<HoldingRecord> records = new ArrayList<>();
                    for (int i = 0, size = positions.size(); i < size; ++i) {
                        records.add(new HoldingRecord(positions.get(i), source));
                    }
                    PositionListAdapter adapter = new PositionListAdapter();
                    holdingRcv.setAdapter(adapter);
                    adapter.items = records;
                    // setView's root is cast to ScrollView below, so this layout root must be one;
                    // it is scrolled to the top once the list first appears.
                    adapter.setQuoteData(state.fieldValues);
                    ((ScrollView) getView()).smoothScrollTo(0, 0);
                }
            } else {
                PositionListAdapter adapter = (PositionListAdapter) holdingRcv.getAdapter();
                adapter.setQuoteData(state.fieldValues);
            }
        }
    }

    @Override
    public final void initView(View base) {
        // The superclass binds its own views from the same layout; this class adds only the
        // holdings list.
        super.initView(base);
        holdingRcv = base.findViewById(R.id.holdingRcv);
    }

    @Override
    public final int layoutResource(LayoutMode mode) {
        // This layout must contain holdingRcv and have a ScrollView root for the cast in setData.
        return R.layout.bs10_land_view;
    }
}
