/*
 * Transfer-in version of the collateral transfer screen. It sets bsFlag to 0, relabels the
 * position and submit buttons, and adds the rate subtitle when account info carries one.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class CollateralTransferInFragment extends CollateralTransferFragment {
    public CollateralTransferInFragment() {
        // Set in the constructor so the value is in place before the base onCreate builds the
        // presenter.
        bsFlag = 0;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clearButton.setText("普通账户持仓");
        submitButton.setText(R.string.collateralTransOrder);
    }

    @Override
    public final void onAccountInfo(final EnumMap<TradeField, String> result) {
        super.onAccountInfo(result);

        // The name view is changed only when a rate is present.
        if (result.get(TradeField.PLEDGR_RATE) != null) {
            final String subTitle = "担保品折算率 " + result.get(TradeField.PLEDGR_RATE);
            nameView.setText(subTitle);
        }
    }
}
