/*
 * Reuses the shared multi-sign status page for a single ETF right and only supplies
 * SignStatusQueryDefault as its status query.
 */
package cn.com.ralvilix.trade.business;

import cn.com.ralvilix.model.trade.agreement.SignStatusQueryDefault;
import cn.com.ralvilix.model.trade.base.SignStatusQuery;
import cn.com.ralvilix.trade.rightset.ComMultiSignStatusFragment;

/**
 * 单个ETF权益设置页面
 */
public class SingleETFRightFragment extends ComMultiSignStatusFragment {

    /**
     * The shared multi-sign status page queries through SignStatusQueryDefault.
     */
    @Override
    public final SignStatusQuery createSignPresenter() {
        return new SignStatusQueryDefault(this);
    }
}
