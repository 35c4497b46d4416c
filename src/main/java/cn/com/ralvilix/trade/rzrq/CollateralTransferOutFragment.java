/*
 * Transfer-out version of the collateral transfer screen; it sets bsFlag to 1 and relabels the
 * buttons for credit-account positions. On each resume it fetches the cached transfer-out tip.
 * When one exists, it goes through a callback holder to onDetail, which shows the tip text.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.trade.R;

public class CollateralTransferOutFragment extends CollateralTransferFragment implements PositionCallbacks.Callback {
    private CallbackHolder noticeHelper;

    public CollateralTransferOutFragment() {
        // Any non-zero value selects transfer-out wording; it must be set before the base onCreate
        // creates the presenter.
        bsFlag = 1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built right after super.onCreate and before any onResume, so the tip lookup always finds
        // it.
        noticeHelper = new CallbackHolder(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clearButton.setText("信用账户持仓");
        submitButton.setText(R.string.collateralTransOrder);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final Notice notice = TipCache.getTip(TipType.COLLATERAL_TRANSFER_OUT);
        if (notice != null) {
            noticeHelper.callback.onDetail(notice);
        }
    }

    @Override
    public final void onDetail(final Notice notice) {
        // Showing and filling the tips view together means one call is enough, whatever its
        // earlier visibility.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(notice.content);
    }
}
