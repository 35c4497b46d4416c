/*
 * Inherits everything from StockDetailLandLevelFragment and only overrides the factory so the view
 * it builds is a FuturePankouView.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;

import cn.com.ralvilix.hq.detail.hq.level2.StockDetailLandLevelFragment;

public class FutureDetailLandFragment extends StockDetailLandLevelFragment {
    @Override
    public final AbstractPankouView createPankouView(Context context) {
        return new FuturePankouView(context);
    }
}
