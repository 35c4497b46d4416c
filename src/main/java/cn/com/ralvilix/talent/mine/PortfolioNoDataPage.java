/*
 * Empty-state tip for having no followed portfolios: it gives TalentFocusTip a tip type, a title
 * from string resources, and asks for help to be shown.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.R;

public final class PortfolioNoDataPage extends TalentFocusTip {
    public PortfolioNoDataPage(Context context) {
        super(context);
    }

    @Override
    protected final TipType getTipType() {
        return TipType.ZX_YG_YGZH;
    }

    @Override
    protected final String getTitle() {
        // The context comes from the tip's own view, so getView must already return a view when
        // the title is read.
        return getView().getContext().getString(R.string.nofocus_portfolio);
    }

    @Override
    protected final boolean shouldShowHelp() {
        return true;
    }
}
