/*
 * Range distribution list ordered by ZDF descending, using the default columns of the base layout.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public class DistriListRiseDownFragment extends BaseMarketDataDistriFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, when listModel already exists.
        listModel.queryMarketOrder(QuoteField.ZDF, SortDirection.DESCEND);
    }

    @Override
    public final String getSelectLabel() {
        // The range view shows this above the range picker.
        return getString(R.string.hq_hs_marketdata_select_risedownrange);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_marketdata_rangeTitle_risedown);
    }

    @Override
    public final String getTitleKey() {
        // Key for the range-pair query; the reply fills the range view.
        return "hqsy_zdqj_title";
    }
}
