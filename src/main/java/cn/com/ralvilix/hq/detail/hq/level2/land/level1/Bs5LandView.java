/*
 * Landscape level-1 page that fills a five-level bid/ask board from a quote snapshot and, for
 * tradable securities, lists the user's positions in that security underneath. initView looks up
 * bs5View and holdingRcv, and setData dereferences both, so it must run after initView. Each
 * setData call repaints all ten price rows and volumes. The holdings adapter is built once, on the
 * first call that finds positions, and later calls only pass it the new quote fields. startQuery
 * and stopQuery are empty, so data arrives only through setData.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land.level1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.land.PositionListAdapter;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.zxg.HoldingRecord;
import cn.com.ralvilix.hq.zxg.ZxgBalanceSource;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.data.PositionManager;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;
import java.util.EnumMap;

public final class Bs5LandView extends BaseLevelView {
    private StockBS5View bs5View;
    private RecyclerView holdingRcv;

    public Bs5LandView(ViewGroup container, LayoutMode mode) {
        super(container, mode);
    }

    @Override
    public final void setDetailListener(StockBS5View.BS5Listener listener) {
        // If called before initView has bound bs5View, the listener is dropped.
        if (bs5View != null)
            bs5View.setOnSelectItemListener(listener);
    }

    @Override
    public final void initView(View base) {
        bs5View = base.findViewById(R.id.bs5View);
        holdingRcv = base.findViewById(R.id.holdingRcv);
    }

    @Override
    public final int layoutResource(LayoutMode mode) {
        return R.layout.land_bs5_view;
    }

    @Override
    public final void startQuery() {

    }

    @Override
    public final void stopQuery() {

    }

    @Override
    public final void setData(Level2Data state) {
        EnumMap<QuoteField, Object> fieldValues = state.fieldValues;
        // Each row receives the whole field map together with the key of its own price level, sell
        // 5 down to buy 5.
        bs5View.sell5View.bindPriceColors(fieldValues, QuoteField.SJ5);
        bs5View.sell4View.bindPriceColors(fieldValues, QuoteField.SJ4);
        bs5View.sell3View.bindPriceColors(fieldValues, QuoteField.SJ3);
        bs5View.sell2View.bindPriceColors(fieldValues, QuoteField.SJ2);
        bs5View.sell1View.bindPriceColors(fieldValues, QuoteField.SJ1);
        bs5View.buy1View.bindPriceColors(fieldValues, QuoteField.BJ1);
        bs5View.buy2View.bindPriceColors(fieldValues, QuoteField.BJ2);
        bs5View.buy3View.bindPriceColors(fieldValues, QuoteField.BJ3);
        bs5View.buy4View.bindPriceColors(fieldValues, QuoteField.BJ4);
        bs5View.buy5View.bindPriceColors(fieldValues, QuoteField.BJ5);
        // fall back to 100 shares per lot when the quote carries no lot size
        Object lotSizeValue = fieldValues.get(QuoteField.LOTSIZE);
        int lotSize;
        // A missing key or a value of another type, such as a Long, also yields the default of
        // 100.
        if (lotSizeValue instanceof Integer) {
            lotSize = (Integer) lotSizeValue;
        } else {
            lotSize = 100;
        }
        // All ten volumes, SL5 to SL1 and BL1 to BL5, are formatted with the same lot size; for
        // example, with no LOTSIZE field each uses 100.
        bs5View.sell5View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.SL5), lotSize));
        bs5View.sell4View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.SL4), lotSize));
        bs5View.sell3View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.SL3), lotSize));
        bs5View.sell2View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.SL2), lotSize));
        bs5View.sell1View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.SL1), lotSize));
        bs5View.buy1View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.BL1), lotSize));
        bs5View.buy2View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.BL2), lotSize));
        bs5View.buy3View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.BL3), lotSize));
        bs5View.buy4View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.BL4), lotSize));
        bs5View.buy5View.setAmount(QuoteFormatter.formatAmount(fieldValues.get(QuoteField.BL5), lotSize));
        // quote is inherited state; non-tradable types still get the price board but never the
        // holdings list.
        if (!quote.isTradableType()) {
            return;
        }
        String stNo = quote.stockCode;
        // The exchange id is passed with the code as the hold flag for the position lookup.
        int holdFlag = quote.exchangeId;
        if (stNo != null) {
            // A null adapter means holdings have not been loaded; once one is set, positions are
            // never looked up again, and only quote data is refreshed.
            if (holdingRcv.getAdapter() == null) {
                ArrayList<StockPosition> positions = PositionManager.getInstance().findPositions(stNo.toString(), holdFlag);
                // With no positions the adapter stays null, so the lookup repeats on every update
                // until positions appear.
                if (positions.size()>0) {
                    ZxgBalanceSource source = new ZxgBalanceSource();
                    // Only the first position's board type is checked; if it matches the HGT or
                    // SGT code, the balance model is refreshed before any record is built.
                    if (positions.get(0) != null && positions.get(0).boardType != null && (positions.get(0).boardType.equals(StockMarketType.HGT.code) || positions.get(0).boardType.equals(StockMarketType.SGT.code))) {
                        source.balanceModel.refresh();
                    }
                    ArrayList<HoldingRecord> records = new ArrayList<>();
                    for (int i = 0, size = positions.size(); i < size; ++i) {
                        // Every record shares the single ZxgBalanceSource created above.
                        records.add(new HoldingRecord(positions.get(i), source));
                    }
                    PositionListAdapter adapter = new PositionListAdapter();
                    holdingRcv.setAdapter(adapter);
                    adapter.items = records;
                    // The root view is cast to ScrollView below, so the layout root must be one;
                    // it is scrolled to the top once the list first appears.
                    adapter.setQuoteData(state.fieldValues);
                    ((ScrollView) getView()).smoothScrollTo(0, 0);
                }
            } else {
                // The cast holds because this class only ever sets a PositionListAdapter on
                // holdingRcv.
                PositionListAdapter adapter = (PositionListAdapter) holdingRcv.getAdapter();
                adapter.setQuoteData(state.fieldValues);
            }
        }
    }
}
