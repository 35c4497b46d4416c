/*
 * Empty-state tip for having no followed consultants: it gives TalentFocusTip a tip type, a title
 * from string resources, and no help.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.R;

public final class NoFocusConsultPage extends TalentFocusTip {

    public NoFocusConsultPage(Context context) {
        super(context);
    }

    @Override
    protected final TipType getTipType() {
        return TipType.ZX_YG_YGTG;
    }

    @Override
    protected final String getTitle() {
        // The context comes from the tip's own view, so getView must already return a view
        // whenever the title is asked for.
        return getView().getContext().getString(R.string.nofocus_consult);
    }

    @Override
    protected final boolean shouldShowHelp() {
        return false;
    }
}
