/*
 * Shows the level quote page for a stock and adds an A/H row that compares it with its paired
 * listing. On the first resume an AbhController is built with this fragment as its HqPairView, and
 * it loads the pair data and returns it through showPairs. Refresh, resume and becoming visible
 * reload it, while pause and hiding cancel its query. The row view is created lazily on the shared
 * pricesView and reused for each later update.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.detail.prices.AhStockView;
import cn.com.ralvilix.hq.detail.prices.StockClickListener;
import cn.com.ralvilix.hq.detail.prices.StockPricesView;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

/**
 * Detail page for A/H paired shares; the parent level view plus an A/H row fed by AbhController,
 * which reports back through showPairs.
 */
public class StockABHFragment extends StockHqLevelFragment implements HqPairView {
    private AbhController abhController;
    private StockClickListener stockClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pricesView is set up by the parent's onCreateView, so the listeners can only be attached
        // after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pricesView.setOnClickStockRelationListener(this);
        pricesView.setOnStockClickListener(stockClickListener);
        pricesView.setOnClickSeatAndShortSellListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement StockClickListener; any other context makes attach
            // fail with a ClassCastException.
            stockClickListener = (StockClickListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnAhItemClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and kept across pause/resume cycles; each later resume only reloads it.
        if (abhController == null) {
            abhController =  new AbhController(this, stockItem.stockCode, stockItem.exchangeId, 0);
        }
        abhController.load();
    }

    @Override
    public void onPause() {
        super.onPause();
        abhController.query.cancel();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Null until the first onResume, so a refresh before then only refreshes the parent.
        if (abhController != null) abhController.load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onResume, when no controller exists yet; the first load then
        // comes from onResume.
        if (abhController != null) {
            if (isVisibleToUser) {
                abhController.load();
            } else {
                abhController.query.cancel();
            }
        }
    }

    @Override
    public final void showPairs(SparseArray<EnumMap<QuoteField, Object>> hqList, SparseArray<EnumMap<QuoteField, Object>> relationList) {
        // Results can arrive after the activity is gone or closing, so they are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (hqList != null && hqList.size() > 0) {
            // SparseArray.get looks up key 0, not the first slot. If no entry has key 0, hqData is
            // null, priceMap is cleared and no field is drawn.
            EnumMap<QuoteField, Object> hqData = hqList.get(0);
            if (getActivity() != null && !getActivity().isFinishing()) {
                StockPricesView pricesView = this.pricesView;
                if (pricesView.stockClickView == null) {
                    // Made once and stored on pricesView, so later results update the same row.
                    pricesView.stockClickView = new AhStockView(pricesView.getContext(), pricesView);
                }
                AhStockView ahStockView = pricesView.stockClickView;
                ahStockView.priceMap = hqData;
                if (hqData != null && ahStockView.ahView != null && ahStockView.ahView.getContext() != null) {
                    Object exchangeObj = hqData.get(QuoteField.EXCHID);
                    if (exchangeObj != null) {
                        int exchange = 0;
                        // A value that is not an Integer leaves exchange at 0, which is then
                        // compared like any other id.
                        try {
                            exchange = (Integer) exchangeObj;
                        } catch (Exception e) {
                        }
                        // Quotes outside Shanghai and Shenzhen are labelled as H shares
                        if (exchange != Exchange.SHANGHAI.id && exchange != Exchange.SHENZHEN.id) {
                            ahStockView.nameView.setText("H\u80a1");
                        } else {
                            ahStockView.nameView.setText("A\u80a1");
                        }
                    }
                    // One theme colour is passed to all three values below.
                    int textColor = ThemeUtils.getAttrColor(ahStockView.ahView.getContext(), R.attr.global_text_color_primary);
                    QuoteFormatter.showValue(ahStockView.latestPriceView, hqData, QuoteField.ZJCJ, textColor);
                    QuoteFormatter.showValue(ahStockView.changeRateView, hqData, QuoteField.ZDF, textColor);
                    QuoteFormatter.showValue(ahStockView.diffView, hqData, QuoteField.AH_DIFF, textColor);
                    // The row stays hidden until the first result with data has been drawn.
                    ahStockView.ahView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (relationList != null && relationList.size() > 0) {
            // Relation data is applied even when the pair list is empty, and it is also looked up
            // by key 0.
            pricesView.updateRelation(relationList.get(0));
        }
    }
}
