/*
 * Gates an action on a saved risk tip value. When the stored value is missing or empty,
 * checkRiskTip opens the risk tip screen for a result and returns false. The owning activity must
 * pass its activity results to onRiskTipResult, which records acceptance only for this request
 * code with RESULT_OK.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.util.IdGenerator;

public final class RiskTipHelper {

    /**
     * Drawn once when the class loads and shared by every helper instance; onRiskTipResult matches
     * results against it.
     */
    private static final int requestCode = IdGenerator.getID();

    private Activity mActivity;

    boolean riskTipAccepted = false;

    public RiskTipHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public final boolean checkRiskTip() {
        String riskTip = LegacyPrefs.getString("pref_hq-detail", "ngrid_risktip");
        if (riskTip == null || riskTip.isEmpty()) {
            Intent intent = new Intent(mActivity, NGridRiskTipActivity.class);
            mActivity.startActivityForResult(intent, requestCode);
            return false;
        } else {
            return true;
        }
    }

    public final void onRiskTipResult(int requestCode, int resultCode)  {
        if (requestCode == RiskTipHelper.requestCode && resultCode == Activity.RESULT_OK) {
            riskTipAccepted = true;
        }
    }
}
