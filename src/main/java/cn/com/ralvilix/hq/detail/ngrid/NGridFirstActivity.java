package cn.com.ralvilix.hq.detail.ngrid;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;

/**
 * The N-Grid entry of the trade menus (ActivityLauncher.startNGridFirst): shows the risk notice
 * until it has been agreed to, then opens the stock search, whose pick opens the grid detail.
 */
public class NGridFirstActivity extends BaseActivity {
    private RiskTipHelper riskTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        riskTip = new RiskTipHelper(this);
        if (savedInstanceState == null && riskTip.checkRiskTip()) {
            openSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        riskTip.onRiskTipResult(requestCode, resultCode);
        if (resultCode == RESULT_OK) {
            openSearch();
        } else {
            finish();
        }
    }

    private void openSearch() {
        NGridNavigator.openSearch(this, true);
        finish();
    }
}
