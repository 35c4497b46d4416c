/*
 * Configures the shared capital distribution screen for pledge percentage: the overrides supply
 * the labels, the "zybl" capital type, the "hqsy_zyblqj_title" key and the header layout. Clicking
 * a row opens PledgeDetailActivity for that stock.
 */
package cn.com.ralvilix.hq.pledge;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.hq.hs.capital.BaseCapitalDistributionFragment;
import cn.com.ralvilix.hq.hs.capital.CapitalDistributeAdapter;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public class PledgePercentDistriListFragment extends BaseCapitalDistributionFragment implements CapitalDistributeAdapter.OnItemClickListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter comes from the superclass's onViewCreated, so the click listener is attached
        // only after that call and only if the adapter was created.
        if (adapter != null) {
            adapter.listener = this;
        }
    }

    @Override
    public final String getSelectLabel() {
        return getString(R.string.hq_hs_pledge_distribution_select_pledgepercent);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_pledge_distribution_rangeTitle_pledgepercent);
    }

    @Override
    public final String getCapitalType() {
        return "zybl";
    }

    @Override
    public final String getTitleKey() {
        return "hqsy_zyblqj_title";
    }

    @Override
    public final int getHeaderLayout() {
        return R.layout.hq_hs_pledge_distribute_percent_listtitle;
    }

    @Override
    public final void onItemClick(EnumMap<QuoteField, Object> item) {
        if (item == null)
            return;
        Object codeObject = item.get(QuoteField.CODE);
        Object exchidObject = item.get(QuoteField.EXCHID);
        // Rows that lack CODE or EXCHID are ignored, and EXCHID is passed on in its toString form.
        if (codeObject == null || exchidObject == null)
            return;
        PledgeDetailActivity.start(getContext(), codeObject.toString(), exchidObject.toString());
    }
}
