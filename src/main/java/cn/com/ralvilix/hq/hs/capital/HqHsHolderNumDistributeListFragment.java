/*
 * Holder-count distribution list. It gives the shared base its select label, range title, header
 * layout, the capital type "gdrs" and the dictionary title key "hqgb_gdrsqj_title".
 */
package cn.com.ralvilix.hq.hs.capital;

import cn.com.ralvilix.hq.market.R;

// 股东人数分布列表
public class HqHsHolderNumDistributeListFragment extends BaseCapitalDistributionFragment {

    @Override
    public final String getSelectLabel() {
        return getString(R.string.hq_hs_capital_distribution_select_gdrsqj);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_capital_distribution_rangeTitle_gdrsqj);
    }

    @Override
    protected final int getHeaderLayout() {
        return R.layout.hq_hs_capital_distribute_holdernum_listtitle;
    }

    @Override
    protected final String getCapitalType() { return "gdrs"; }

    @Override
    public final String getTitleKey() {
        return "hqgb_gdrsqj_title";
    }
}
