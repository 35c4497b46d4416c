/*
 * Loads an intro image dialog by starting a BusiInfoQuery with type "1" as the base dialog's
 * presenter.
 */
package cn.com.ralvilix.trade.ttl;

import cn.com.ralvilix.model.trade.impl.BusiInfoQuery;
import cn.com.ralvilix.trade.ImageDialogFragment;

public class TtlPopIntroDialogFragment extends ImageDialogFragment {

    @Override
    public final void startQuery() {
        // The inherited presenter field has a broader type, so the cast is needed to call
        // queryByType.
        presenter = new BusiInfoQuery(this);
        ((BusiInfoQuery) presenter).queryByType("1");
    }
}
