/*
 * Concrete focus tip for the case where no consultant is followed. It supplies the title string
 * and the tip type used to look up the cached notice, and it hides the help link.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.R;

public final class NoFocusTalentTip extends TalentFocusTip {

    public NoFocusTalentTip(Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        // This runs inside the TalentFocusTip constructor. It works there because that constructor
        // inflates mView before it asks for the title.
        return getView().getContext().getString(R.string.nofocus_talent);
    }

    @Override
    protected TipType getTipType() {
        return TipType.ZX_YG_YGGD;
    }

    @Override
    protected boolean shouldShowHelp() {
        return false;
    }

}
