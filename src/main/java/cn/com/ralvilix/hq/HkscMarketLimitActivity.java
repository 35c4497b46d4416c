/*
 * Hosts a list fragment and a chart fragment for historical quota usage in two frames of one
 * layout, under a fixed title with a back button.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.hksc.HkscMarketLimitChartFragment;
import cn.com.ralvilix.hq.hksc.HkscMarketLimitListFragment;

public class HkscMarketLimitActivity extends ThemeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hksc_market_limit_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        ((TextView)findViewById(R.id.title)).setText("港股通历史使用额度");
        Fragment listFrag = getSupportFragmentManager().findFragmentById(R.id.hkscMarketLimitListFrame);
        Fragment chartFrag = getSupportFragmentManager().findFragmentById(R.id.hkscMarketLimitChartFrame);
        // After recreation the fragment manager restores both fragments. Only when either one is
        // missing are both replaced with fresh instances, in a single transaction.
        if (listFrag != null && chartFrag != null) {
            return;
        }
        listFrag = new HkscMarketLimitListFragment();
        chartFrag = new HkscMarketLimitChartFragment();
        getSupportFragmentManager().beginTransaction()
                            .replace(R.id.hkscMarketLimitListFrame, listFrag)
                            .replace(R.id.hkscMarketLimitChartFrame, chartFrag)
                            .commit();
    }
}
