/*
 * Query screen that uses ExchangeQuery as its data request and ExchangeRateAdapter to show the
 * rows, leaving loading and display to AbsFixedFieldQueryFragment.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.ExchangeQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscExchangeRateFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final EnumListRequest createQueryModel() {
        return new ExchangeQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new ExchangeRateAdapter();
    }
}
