/*
 * Range distribution list for the ZHF field. It reuses the distribution base and turns the second
 * and third columns into ZDF and ZHF.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public class DistriListZhfFragment extends BaseMarketDataDistriFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super, so listModel and adapter already exist. The header texts shift so the
        // middle column shows ZDF and the last shows ZHF, and the adapter's columnTypes below
        // follow the same order.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.columnZd)).setText(QuoteField.ZDF.desc);
        ((TextView) view.findViewById(R.id.columnZdf)).setText(QuoteField.ZHF.desc);
        // Adds ZHF to the requested fields, then orders the list by it, descending.
        listModel.queryMarkets(new QuoteField[]{QuoteField.ZHF});
        listModel.queryMarketOrder(QuoteField.ZHF, SortDirection.DESCEND);
        ((DistributeAdapter) adapter).columnTypes = new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.ZHF};
    }

    @Override
    public final String getSelectLabel() {
        // The range view shows this as the title of the range picker.
        return getString(R.string.hq_hs_marketdata_select_zhf);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_marketdata_rangeTitle_zhf);
    }

    @Override
    public final String getTitleKey() {
        // Passed to the view model's range query to fetch this list's range pairs.
        return "hqsy_zfqj_title";
    }
}
