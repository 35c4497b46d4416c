/*
 * Reacts to risk test steps and child results by returning a result code to its caller and
 * finishing.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;

public class RiskTestActivity extends ForceRiskTestActivity {

    @Override
    public final void onRiskTestStep(int step) {
        switch (step) {
            case 1:
                setResult(0);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 finishes with result 1 only on result code 0. Request 180 passes RESULT_OK
        // (-1) straight through and turns any other result into 1. Other request codes are
        // ignored.
        if (requestCode != 2) {
            if (requestCode != 180) {
                return;
            }
            if (resultCode == -1) {
                setResult(resultCode);
                finish();
                return;
            }
        } else if (resultCode != 0) {
            return;
        }
        setResult(1);
        finish();
    }
}
