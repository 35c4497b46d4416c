/*
 * Adapts the result handling of ForceRiskTestActivity so that outcomes are passed back to this
 * activity's caller.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;

import cn.com.ralvilix.trade.ForceRiskTestActivity;

public class RiskTestActivity extends ForceRiskTestActivity {
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // For request 2, only a cancelled result finishes, with RESULT_FIRST_USER. For request
        // 180, RESULT_OK is passed on and any other result becomes RESULT_FIRST_USER. Other
        // request codes return without calling super.
        if (requestCode == 2) {
            if (resultCode != RESULT_CANCELED) {
                return;
            }
        } else if (requestCode == 180) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
                return;
            }
        } else {
            return;
        }
        setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    public final void onConfirm(final int reason) {
        // Only reason 1 closes the activity, reporting RESULT_CANCELED.
        if(reason == 1){
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
