/*
 * Landscape page that hosts a pankou view supplied from outside instead of one from its layout,
 * and forwards each quote update to it. The same pankou view can be passed to a new page, so the
 * constructor detaches it from any earlier parent before adding it here.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land.level1;

import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.land.AbstractPankouView;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;

public final class PankouLandView extends BaseLevelView {
    private AbstractPankouView pankouView;


    public PankouLandView(ViewGroup container, LayoutMode mode, AbstractPankouView view) {
        super(container, mode);
        this.pankouView = view;
        if (pankouView != null) {
            // Android's addView throws if the child still has a parent. removeAllViews empties
            // that whole parent, not just this child.
            if (pankouView.getParent() != null) {
                ((ViewGroup) pankouView.getParent()).removeAllViews();
            }
            ((ViewGroup) this.view).addView(pankouView);
        }
    }

    @Override
    public final void clear() {
        // Emptying the root after super.clear releases the shared pankou view so another page can
        // adopt it.
        super.clear();
        ((ViewGroup) view).removeAllViews();
    }

    @Override
    public final void initView(View base) {

    }

    @Override
    public final int layoutResource(LayoutMode mode) {
        return R.layout.land_pankou_view;
    }

    @Override
    public final void startQuery() {

    }

    @Override
    public final void stopQuery() {

    }

    @Override
    public final void setData(Level2Data state) {
        // When no pankou view was supplied, updates are ignored.
        if (pankouView != null) {
            pankouView.onQuoteUpdate(state.fieldValues);
        }
    }

}
