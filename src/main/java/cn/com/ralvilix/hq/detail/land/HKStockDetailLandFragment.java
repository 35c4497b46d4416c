/*
 * Subclass of StockDetailLandLevelFragment that adds no behaviour; onViewCreated only forwards to
 * the parent.
 */
package cn.com.ralvilix.hq.detail.land;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.hq.detail.hq.level2.StockDetailLandLevelFragment;

public class HKStockDetailLandFragment extends StockDetailLandLevelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
