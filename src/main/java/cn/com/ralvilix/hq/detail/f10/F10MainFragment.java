/*
 * Stock info page whose tabs come from F10PagerAdapter. newInstance stores the stock under
 * "stock"; createAdapter passes this fragment as the adapter's DetailPageListener and uses the
 * child fragment manager for the tab pages.
 */
package cn.com.ralvilix.hq.detail.f10;

import android.os.Bundle;

import cn.com.ralvilix.hq.detail.info.StockInfoFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public class F10MainFragment extends StockInfoFragment {
    public static F10MainFragment newInstance(StockItem stock) {
        final F10MainFragment fragment = new F10MainFragment();
        final Bundle args = new Bundle();
        args.putParcelable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final TabFragmentAdapter2 createAdapter(StockItem stock) {
        return new F10PagerAdapter(this, stock, getChildFragmentManager(), getContext());
    }
}
