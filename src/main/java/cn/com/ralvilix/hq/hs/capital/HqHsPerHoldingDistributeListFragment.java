/*
 * Per-holding distribution list. It gives the shared base its select label, range title, header
 * layout, the capital type "rjcg" and the dictionary title key "hqgb_rjcgqj_title".
 */
package cn.com.ralvilix.hq.hs.capital;

import cn.com.ralvilix.hq.market.R;

// 人均持股分布列表
public class HqHsPerHoldingDistributeListFragment extends BaseCapitalDistributionFragment {

    @Override
    public final String getSelectLabel() {
        return getString(R.string.hq_hs_capital_distribution_select_rjcgqj);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_capital_distribution_rangeTitle_rjcgqj);
    }

    @Override
    protected final int getHeaderLayout() {
        return R.layout.hq_hs_capital_distribute_perholder_listtitle;
    }

    @Override
    protected final String getCapitalType() { return "rjcg"; }

    @Override
    public final String getTitleKey() {
        return "hqgb_rjcgqj_title";
    }
}
