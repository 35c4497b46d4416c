/*
 * Range distribution list for the HSL field. It reuses the distribution base and turns the second
 * and third columns into ZDF and HSL.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public class DistriListHslFragment extends BaseMarketDataDistriFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super, so listModel and adapter already exist. The header texts shift so the
        // middle column shows ZDF and the last shows HSL, and the adapter's columnTypes below
        // follow the same order.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.columnZd)).setText(QuoteField.ZDF.desc);
        ((TextView) view.findViewById(R.id.columnZdf)).setText(QuoteField.HSL.desc);
        // Adds HSL to the requested fields, then orders the list by it, descending.
        listModel.queryMarkets(new QuoteField[]{QuoteField.HSL});
        listModel.queryMarketOrder(QuoteField.HSL, SortDirection.DESCEND);
        ((DistributeAdapter) adapter).columnTypes = new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.HSL};
    }

    @Override
    public final String getSelectLabel() {
        // The range view shows this as the title of the range picker.
        return getString(R.string.hq_hs_marketdata_select_hsl);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_marketdata_rangeTitle_hsl);
    }

    @Override
    public final String getTitleKey() {
        // Passed to the view model's range query to fetch this list's range pairs.
        return "hqsy_hslqj_title";
    }
}
